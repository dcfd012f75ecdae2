/*
 * Gson-mapped travel document in which every field except the primary flag is nullable, so any of
 * them may be missing. Dates such as birthDate, issueDate and expiryDate stay raw strings, and
 * short JSON keys are renamed: no to documentNumber, mrz to machineReadableZone, personalNo to
 * personalNumber.
 */
package app.core

import com.google.gson.annotations.SerializedName

/**
 * verification and additionalData are nullable lists, unlike the non-null lists in PersonalRecord,
 * so callers must handle null as well as empty.
 */
data class TravelDocument(
    @SerializedName("primary")
    val primary: Boolean,
    @SerializedName("capturedOn")
    val capturedOn: String?,
    @SerializedName("no")
    val documentNumber: String?,
    @SerializedName("type")
    val documentType: String?,
    @SerializedName("givenNames")
    val givenNames: String?,
    @SerializedName("familyName")
    val familyName: String?,
    @SerializedName("nationality")
    val nationality: String?,
    @SerializedName("issuingState")
    val issuingState: String?,
    @SerializedName("birthDate")
    val birthDate: String?,
    @SerializedName("sex")
    val sex: String?,
    @SerializedName("issueDate")
    val issueDate: String?,
    @SerializedName("expiryDate")
    val expiryDate: String?,
    @SerializedName("personalNo")
    val personalNumber: String?,
    @SerializedName("mrz")
    val machineReadableZone: String?,

    @SerializedName("issuingAuthority")
    val issuingAuthority: String?,
    @SerializedName("placeOfBirth")
    val placeOfBirth: String?,
    @SerializedName("verification")
    val verifications: List<KeyValueScore>?,
    @SerializedName("additionalData")
    val additionalFields: List<NamedValue>?
)

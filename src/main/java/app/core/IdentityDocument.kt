/*
 * Describes one identity document parsed from JSON: whether it is primary, its number and type,
 * the holder's names, nationality, sex and birth details, and its issue and expiry data. Dates
 * stay plain strings with no parsing here.
 */
package app.core

import com.google.gson.annotations.SerializedName

/**
 * Only primary is non-null; the rest, including the verification list of KeyValueScore entries and
 * the additionalData list of NamedValue entries, may be null.
 */
data class IdentityDocument(
    @SerializedName("primary")
    val primary: Boolean,
    @SerializedName("capturedOn")
    val capturedOn: String?,
    @SerializedName("no")
    val no: String?,
    @SerializedName("type")
    val type: String?,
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
    val personalNo: String?,
    // Machine readable zone.
    @SerializedName("mrz")
    val mrz: String?,
    @SerializedName("issuingAuthority")
    val issuingAuthority: String?,
    @SerializedName("placeOfBirth")
    val placeOfBirth: String?,
    @SerializedName("verification")
    val verification: List<KeyValueScore>?,
    @SerializedName("additionalData")
    val additionalData: List<NamedValue>?
)

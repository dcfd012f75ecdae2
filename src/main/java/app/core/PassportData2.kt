/*
 * Holds passport credential attributes under the JSON field names set by SerializedName and turns
 * them back into a single-line JSON string. Only assuranceChecks is mutable, so PassportAttributes
 * can rewrite it after parsing and before calling toJson.
 */
package app.core

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName

/**
 * vcScheme and dtcEncoding default to EMRTD and BASE64 in Kotlin constructor calls. Every other
 * field must be passed, and all of them except assuranceChecks accept null.
 */
internal data class PassportData2(
    @SerializedName("VC_Scheme") val vcScheme: String = "EMRTD",
    @SerializedName("VC_Issued_By") val vcIssuedBy: String?,
    @SerializedName("VC_Issue_Date") val vcIssueDate: String?,
    @SerializedName("VC_Optional_Data") val vcOptionalData: String?,
    @SerializedName("Assurance_Level") val assuranceLevel: String?,
    @SerializedName("Assurance_Checks") var assuranceChecks: String,
    @SerializedName("Document_Type") val documentType: String?,
    @SerializedName("Document_Number") val documentNumber: String?,
    @SerializedName("Issuing_State") val issuingState: String?,
    @SerializedName("Optional_Data") val optionalData: String?,
    @SerializedName("Issuing_Authority") val issuingAuthority: String?,
    @SerializedName("Issue_Date") val issueDate: String?,
    @SerializedName("Expiry_Date") val expiryDate: String?,
    @SerializedName("Given_Names") val givenNames: String?,
    @SerializedName("Family_Name") val familyName: String?,
    @SerializedName("Gender") val gender: String?,
    @SerializedName("Date_of_Birth") val dateOfBirth: String?,
    @SerializedName("Nationality") val nationality: String?,
    @SerializedName("MRZ") val mrz: String?,
    @SerializedName("VIZ") val viz: String?,
    @SerializedName("Holder_Image") val holderImage: String?,
    @SerializedName("Place_of_Birth") val placeOfBirth: String?,
    @SerializedName("Signature") val signature: String?,
    @SerializedName("DTC_Encoding") val dtcEncoding: String = "BASE64",
    @SerializedName("DTC_Type") val dtcType: String?,
    @SerializedName("DTC") val dtc: String?,
) {
    fun toJson(): String {
        // HTML escaping is off, so characters such as < > & stay literal. Every two-character
        // backslash-n sequence is then removed, so a value A, newline, B, written as A\nB, ends up
        // as AB.
        return GsonBuilder().disableHtmlEscaping().create().toJson(this).replace("\\n", "")
    }
}

package app.core

import com.google.gson.annotations.SerializedName

/**
 * Document Information that includes the chip data
 */
data class IdentityDocument2(

    @SerializedName("id") val id: String?,
    @SerializedName("documentType") val documentType: String?,
    @SerializedName("givenName") val givenName: String?,
    @SerializedName("familyName") val familyName: String?,
    @SerializedName("surnameAndGivenNames") val surnameAndGivenNames: String?,
    @SerializedName("sex") val sex: String?,
    @SerializedName("dateOfBirth") val dateOfBirth: String?,
    @SerializedName("nationalityCode") val nationalityCode: String?,
    @SerializedName("nationality") val nationality: String?,
    @SerializedName("dateOfExpiry") val dateOfExpiry: String?,
    @SerializedName("dateOfIssue") val dateOfIssue: String?,
    @SerializedName("issuingState") val issuingState: String?,
    @SerializedName("issuingStateCode") val issuingStateCode: String?,
    @SerializedName("authority") val authority: String?,
    @SerializedName("placeOfBirth") val placeOfBirth: String?,
    @SerializedName("personalNumber") val personalNumber: String?,

    //Information from the document
    @SerializedName("documentImage")   val documentImage: String?,
    @SerializedName("dg2FaceImage")   val dg2FaceImage: String?,
    //Cropped face image from the VIZ
    @SerializedName("croppedVIZFaceImage")   val croppedVizFaceImage: String?,

    //Raw data captured from chip
    @SerializedName("chipRaw") val chipRaw: MutableList<NamedBinary>?,
    @SerializedName("mrz") val mrz: String?,

    @SerializedName("auth")   val auth: MutableList<NamedResult>?,

    @SerializedName("hasRFIDChip")   val hasRfidChip: Boolean?,
    @SerializedName("imageQuality")   val imageQuality: MutableList<TypeResult>?

)

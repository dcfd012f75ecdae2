package app.core

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these from JSON keys, and any missing key stays null. Some property names differ from
 * their keys, for example croppedVizFaceImage and hasRfidChip. Renaming a property is harmless,
 * but changing a SerializedName value stops that field from parsing.
 */
data class ScanResult(

    @SerializedName("id") val id: String?,
    @SerializedName("documentType") val documentType: String?, // Document type.
    @SerializedName("givenName") val givenName: String?, // Given names extracted from the scanned document.
    @SerializedName("familyName") val familyName: String?,  // Family names extracted from the scanned document.
    @SerializedName("surnameAndGivenNames") val surnameAndGivenNames: String?, // Surname and given names from the scanned document.
    @SerializedName("sex") val sex: String?, // Sex extracted from the scanned document.
    @SerializedName("dateOfBirth") val dateOfBirth: String?,  // Date of birth extracted from the scanned document.
    @SerializedName("nationalityCode") val nationalityCode: String?,  // Nationality code from the scanned document.
    @SerializedName("nationality") val nationality: String?,  // Nationality extracted from the scanned document.
    @SerializedName("dateOfExpiry") val dateOfExpiry: String?, // Expiry date extracted from the scanned document.
    @SerializedName("dateOfIssue") val dateOfIssue: String?, // Issue date extracted from the scanned document. May not be present.
    @SerializedName("issuingState") val issuingState: String?,  // Issuing state of the document.
    @SerializedName("issuingStateCode") val issuingStateCode: String?, // Code of the issuing state.
    @SerializedName("authority") val authority: String?, // Authority responsible for issuing the document.
    @SerializedName("placeOfBirth") val placeOfBirth: String?, // Place of birth extracted from the scanned document.
    @SerializedName("personalNumber") val personalNumber: String?, // Personal number extracted from the scanned document.
    @SerializedName("documentImage") val documentImage: String?, // Document image.
    @SerializedName("dg2FaceImage") val dg2FaceImage: String?,  // Face image from the chip data.
    @SerializedName("croppedVIZFaceImage") val croppedVizFaceImage: String?, // Face image from the document.
    @SerializedName("chipRaw") val chipRaw: List<NamedBinary>?, // Raw chip data.
    @SerializedName("mrz") val mrz: String?,  // MRZ scanned from document.
    @SerializedName("auth") val auth: List<AuthResult>?, // Authentication results.
    @SerializedName("hasRFIDChip") val hasRfidChip: Boolean?, // Indicates if the document has a RFID chip.
    @SerializedName("imageQuality") val imageQuality: List<QualityCheck>? // Image quality assertions as an array.
)

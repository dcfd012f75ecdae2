/*
 * Holds one travel document's identity fields, chip and validation state, and Base64 images, and
 * turns the stored photo into a bitmap. Nearly every field has a default, so an instance can be
 * built from any subset of them.
 */
package app.core

import aero.sita.sif.temp.SitaAnalytics
import aero.sita.sif.traveldocument.constant.TravelDocumentType
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

/**
 * The var constructor properties can change after construction, and because they are in the
 * constructor, changing one also changes equals and hashCode.
 */
data class ProfileModel(
    var id:                  Long                = 0,
    val surname: String? = "",
    val givenNames: String? = "",
    val nationality: String? = "",
    val documentNumber: String? = "",
    val issuingState: String? = "",
    val dateOfBirth: String? = "",
    val placeOfBirth: String? = "",
    val sex: String? = "",
    val expiryDate: String? = "",
    val issueDate: String? = "",
    val mrzLine1: String? = "",
    val mrzLine2: String? = "",
    val personalNumber: String? = "",
    val issuingAuthority: String? = "",
    var signature: String? = "",
    val address: String? = "",
    val photoBase64: String? = "",
    val thumbnailBase64: String? = "",
    val chipData: String? = "",
    val documentId:          String              = "",
    val chipPresent:         Boolean             = true,
    val authenticated:       Boolean             = false,
    var verified: Boolean = false,
    var readAt:              Long                = 0L,
    var scoreEntries:         List<KeyValueScore2>? = emptyList(),
    var attributes:           List<SettingEntry>? = emptyList(),
    var locale:               String              = "",
    var validationResult:  SitaError?          = null,
    var documentType:  TravelDocumentType?   = TravelDocumentType.PASSPORT,
    var version: Int?                    = null,
    var expired: Boolean = false,
    var checksum:     String?             = null,
    var lastSyncedOn: Long                = 0L,
    val documentClassCode: String? = null,
    val fullName: String? = null,
    val nationalityCode: String? = null,
    val issuingStateName: String? = null,
    val documentImage: String? = null,
    val mrzRaw: String? = null,
    val dTypeFromMRZ: Int? = null,
    val dtcAvailable: Boolean = false,
) {

    // Declared in the body, so visaStamps and sequenceNumber are left out of the generated equals,
    // hashCode, toString and copy.
    var visaStamps: List<VizQualityCheck> = emptyList()
    var sequenceNumber: Int? = null


    // Returns null instead of throwing when decoding fails, and logs the exception first.
    fun decodePhotoBitmap(): Bitmap? {
        return try {
            // Utilise photoBase64 si présent, sinon thumbnailBase64
            val base64 = if (photoBase64.isNullOrEmpty()) thumbnailBase64 else photoBase64
            // Malformed Base64 throws here, and the catch below turns that into null.
            val decoded = Base64.decode(base64, Base64.DEFAULT)
            // decodeByteArray returns null for bytes that are not an image; with both strings
            // empty, the decoded array is empty and null comes back here without an exception.
            BitmapFactory.decodeByteArray(decoded, 0, decoded.size)
        } catch (ex: Exception) {
            SitaAnalytics.logError(ex)
            null
        }
    }

    companion object {

    }
}

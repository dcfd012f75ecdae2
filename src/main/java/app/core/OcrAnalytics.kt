/*
 * Fills a Bundle with the parameters of one OCR event. RegulaConverter turns the reader results
 * into a travel document, and its score entries, chip flag, issuing state and nationality are
 * copied in beside the document type's display name. The hash helper only passes its input to
 * NfcAnalytics.sha256Hex, so OCR and NFC parameters are hashed the same way.
 */
package app.core

import aero.sita.android.core.analytics.unified.UnifiedBoolean
import aero.sita.android.core.analytics.unified.UnifiedParams
import aero.sita.android.core.analytics.unified.UnifiedValues
import aero.sita.poc.regulatraveldocument.RegulaConverter
import aero.sita.sif.traveldocument.constant.TravelDocumentType
import android.os.Bundle
import com.ralnevio.documentreader.api.results.DocumentReaderResults

/** The OCR event's parameters for a read page, and the hash that stands for the person in them. */
object OcrAnalytics {
    fun putOcrResult(bundle: Bundle, results: DocumentReaderResults?, type: TravelDocumentType) {
        val document = RegulaConverter.toTravelDocument(results)
        bundle.putString(UnifiedParams.ID_OCR_RESULT.paramName, UnifiedValues.PASSED.value)
        bundle.putString(UnifiedParams.ID_OCR_RESULT_PASSPORT_TYPE.paramName, type.displayName())
        // The first entry with this key is used; if scoreEntries is null or has no such key, the
        // parameter is left out of the bundle.
        document.scoreEntries?.firstOrNull { it.key == "CHECKSUM" }?.let {
            bundle.putString(UnifiedParams.ID_OCR_RESULT_CHECKSUM.paramName, it.value)
        }
        document.scoreEntries?.firstOrNull { it.key == "CROSS_VERIFY" }?.let {
            bundle.putString(UnifiedParams.ID_OCR_RESULT_CROSS_VERIFICATION.paramName, it.value)
        }
        bundle.putInt(
            UnifiedParams.ID_OCR_RESULT_PASSPORT_HAS_CHIP.paramName,
            (if (document.chipPresent) UnifiedBoolean.YES else UnifiedBoolean.NO).value
        )
        bundle.putString(UnifiedParams.ID_OCR_RESULT_PASSPORT_ISSUING_STATE.paramName, document.issuingState)
        bundle.putString(UnifiedParams.ID_OCR_RESULT_PASSPORT_NATIONALITY.paramName, document.nationality)
    }

    fun hash(input: String): String = NfcAnalytics.sha256Hex(input)
}

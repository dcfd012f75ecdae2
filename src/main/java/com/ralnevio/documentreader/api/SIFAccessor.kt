/*
 * Exposes the document reader's current results and registration of an RFID completion handler.
 * When the SDK's optional configuration enables a sample profile, results may be replaced by ones
 * built from that profile.
 */
package com.ralnevio.documentreader.api

import aero.sita.sif.temp.SitaSDK
import aero.sita.sif.traveldocument.constant.TravelDocumentType
import app.core.DocumentFieldUtils
import com.ralnevio.documentreader.api.completions.rfid.IRfidReaderCompletion
import com.ralnevio.documentreader.api.results.DocumentReaderResults

object SIFAccessor {

    val results: DocumentReaderResults?
        get() {
            var result = DocumentReader.Instance().documentReaderResults
            if (SitaSDK.optionalConfig.useSampleProfile()) {
                // The sample profile takes over when there is no text result or the detected
                // document type is a passport. A missing profile string is passed on as
                // `orEmpty()`.
                if (result?.textResult == null ||
                    DocumentFieldUtils.getTravelDocumentType(result) == TravelDocumentType.PASSPORT) {
                    result =
                        DocumentReaderResults.fromRawResults(SitaSDK.optionalConfig.sampleProfile.orEmpty())
                }
            }
            return result
        }

    /**
     * Registers the RFID reader completion handler with the document reader.
     *
     * @param completion [IRfidReaderCompletion] completion handler.
     */
    fun setRfidReaderCompletion(completion: IRfidReaderCompletion) {
        DocumentReader.Instance().registerCompletion(completion)
    }
}

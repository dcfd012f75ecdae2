/*
 * Adapts the reader's RFID completion to the module's ProfileModel callback. On code 0 it
 * converts and delivers the chip results, then clears the module's previousResults. Any other code
 * leaves both the callback and the module untouched.
 */
package aero.sita.poc.regulatraveldocument

import com.ralnevio.documentreader.api.completions.rfid.IRfidReaderCompletion
import com.ralnevio.documentreader.api.errors.DocumentReaderException
import com.ralnevio.documentreader.api.results.DocumentReaderResults

import app.core.ProfileModel

class RfidCompletion(
    private val callback: (ProfileModel) -> Unit,
    private val module: RegulaDocumentModule
) : IRfidReaderCompletion() {
    override fun onCompleted(
        code: Int,
        results: DocumentReaderResults?,
        error: DocumentReaderException?
    ) {
        // 0: RFID reading completed
        if (code == 0) {
            callback(RegulaConverter.toTravelDocument(results))
            module.previousResults = null
        }
    }
}

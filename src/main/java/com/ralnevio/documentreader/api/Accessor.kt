package com.ralnevio.documentreader.api

import com.ralnevio.documentreader.api.completions.rfid.IRfidReaderCompletion
import com.ralnevio.documentreader.api.results.DocumentReaderResults

/**
 * All members go through the shared DocumentReader instance, so the results and the completion
 * refer to the same reader.
 */
object Accessor {
    val results: DocumentReaderResults?
        get() {
            return DocumentReader.Instance().documentReaderResults
        }

    /** Results handed in from elsewhere become the reader's latest results. */
    fun setCustomDocumentResults(results: DocumentReaderResults?) {
        DocumentReader.Instance().documentReaderResults = results
    }

    fun setRfidReaderCompletion(completion: IRfidReaderCompletion) {
        DocumentReader.Instance().registerCompletion(completion)
    }
}

package com.ralnevio.documentreader.api

import com.ralnevio.documentreader.api.completions.rfid.IRfidReaderCompletion
import com.ralnevio.documentreader.api.results.DocumentReaderResults

/**
 * Both members go through the shared DocumentReader instance, so the results and the completion
 * refer to the same reader.
 */
object Accessor {
    val results: DocumentReaderResults?
        get() {
            return DocumentReader.Instance().documentReaderResults
        }

    fun setRfidReaderCompletion(completion: IRfidReaderCompletion) {
        DocumentReader.Instance().registerCompletion(completion)
    }
}

/* Stand-in for the commercial document-reader SDK, which cannot be had: a plain replacement with only the members the app calls. */
package com.ralnevio.documentreader.api.completions.rfid;

import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.results.DocumentReaderResults;

public abstract class IRfidReaderCompletion {
    public IRfidReaderCompletion() {
    }

    public abstract void onCompleted(int action, DocumentReaderResults results, DocumentReaderException error);
}

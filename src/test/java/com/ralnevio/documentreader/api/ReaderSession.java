package com.ralnevio.documentreader.api;

import com.ralnevio.documentreader.api.completions.IDocumentReaderCompletion;

/** Test access to the scanner completion the app registered with the reader. */
public final class ReaderSession {
    private ReaderSession() {
    }

    public static IDocumentReaderCompletion scannerCompletion() {
        return DocumentReader.Instance().scannerCompletion;
    }
}

/* Stand-in for the commercial document-reader SDK, which cannot be had: a plain replacement with only the members the app calls. */
package com.ralnevio.documentreader.api.completions;

import com.ralnevio.documentreader.api.errors.DocumentReaderException;

public interface IBasePrepareCompletion {
    void onPrepareCompleted(boolean status, DocumentReaderException error);
}

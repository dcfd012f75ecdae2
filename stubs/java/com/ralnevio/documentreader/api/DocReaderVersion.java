/* Stand-in for the commercial document-reader SDK, which cannot be had: a plain replacement with only the members the app calls. */
package com.ralnevio.documentreader.api;

import com.ralnevio.documentreader.api.results.DocReaderDocumentsDatabase;

public class DocReaderVersion {
    public String api;
    public String core;
    public String coreMode;
    public DocReaderDocumentsDatabase database;
}

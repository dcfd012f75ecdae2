/* Stand-in for the commercial document-reader SDK, which cannot be had: a plain replacement with only the members the app calls. */
package com.ralnevio.documentreader.api.params;

public class DocReaderConfig extends BaseDocReaderConfig {
    public DocReaderConfig(byte[] license) {
        super(license);
    }
}

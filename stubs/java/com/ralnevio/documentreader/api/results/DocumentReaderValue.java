/* Stand-in for the commercial document-reader SDK, which cannot be had: a plain replacement with only the members the app calls. */
package com.ralnevio.documentreader.api.results;

public class DocumentReaderValue {
    public int sourceType;
    public String value;
    public int probability;
    public DocumentReaderTextField field;
}

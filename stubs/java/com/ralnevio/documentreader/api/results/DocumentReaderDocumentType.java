/* Stand-in for the commercial document-reader SDK, which cannot be had: a plain replacement with only the members the app calls. */
package com.ralnevio.documentreader.api.results;

public class DocumentReaderDocumentType {
    public String name;
    /** Document type code; 12 is a passport (ICAO TD3). */
    public int dType;
    public String ICAOCode;
}

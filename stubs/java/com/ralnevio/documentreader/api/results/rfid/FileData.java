/* Stand-in for the commercial document-reader SDK, which cannot be had: a plain replacement with only the members the app calls. */
package com.ralnevio.documentreader.api.results.rfid;

public class FileData {
    /** The file's bytes, Base64. */
    public String data;
    public int length;
}

/* Stand-in for the commercial document-reader SDK, which cannot be had: a plain replacement with only the members the app calls. */
package com.ralnevio.documentreader.api.results.rfid;

public class File {
    public int type;
    public FileData fileData;
}

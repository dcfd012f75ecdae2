/* Stand-in for the commercial document-reader SDK, which cannot be had: a plain replacement with only the members the app calls. */
package com.ralnevio.documentreader.api.results;

import java.util.ArrayList;
import java.util.List;

public class DocumentReaderGraphicResult {
    public List<DocumentReaderGraphicField> fields = new ArrayList<>();
}

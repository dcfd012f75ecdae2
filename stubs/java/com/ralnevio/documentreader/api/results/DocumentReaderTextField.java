/* Stand-in for the commercial document-reader SDK, which cannot be had: a plain replacement with only the members the app calls. */
package com.ralnevio.documentreader.api.results;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class DocumentReaderTextField {
    public int fieldType;
    public int lcid;
    public String fieldName;
    /** 1 checked and valid, 0 invalid, 2 not checked. */
    public int status;
    public int validityStatus;
    public String value;
    public List<DocumentReaderValue> values = new ArrayList<>();
    public List<DocumentReaderComparison> comparisonList = new ArrayList<>();

    /** The field's first (best) value, with its source. */
    public DocumentReaderValue value() {
        return values.isEmpty() ? null : values.get(0);
    }

    public String getFieldName(Context context) {
        return fieldName;
    }
}

/* Stand-in for the commercial document-reader SDK, which cannot be had: a plain replacement with only the members the app calls. */
package com.ralnevio.documentreader.api.results;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class DocumentReaderGraphicField {
    public int fieldType;
    public int sourceType;
    public int pageIndex;
    public String fieldName;
    public Bitmap value;

    public Bitmap getBitmap() {
        return value;
    }

    public String imageBase64() {
        if (value == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        value.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public String getFieldName(Context context) {
        return fieldName;
    }
}

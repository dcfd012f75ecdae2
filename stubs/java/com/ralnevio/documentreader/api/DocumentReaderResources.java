/* Stand-in for the commercial document-reader SDK, which cannot be had: a plain replacement with only the members the app calls. */
package com.ralnevio.documentreader.api;

import android.content.Context;

import com.ralnevio.documentreader.api.params.BaseDocReaderConfig;

import java.io.File;

final class DocumentReaderResources {
    private DocumentReaderResources() {
    }

    /** Makes the folders the core keeps its database in. */
    static void initResources(Context context, String applicationPath, BaseDocReaderConfig config) {
        if (applicationPath != null) new File(applicationPath).mkdirs();
    }
}

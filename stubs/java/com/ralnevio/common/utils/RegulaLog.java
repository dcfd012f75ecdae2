/* Stand-in for the commercial document-reader SDK, which cannot be had: a plain replacement with only the members the app calls. */
package com.ralnevio.common.utils;

import android.util.Log;

public class RegulaLog {
    private static final String TAG = "DocumentReader";
    static boolean enabled;

    public static void d(Object message) {
        if (enabled) Log.d(TAG, String.valueOf(message));
    }

    public static void e(Object message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }
}

/* Stand-in for the document-reader SDK's core logger, which cannot be had: only the members that NativeWrapper calls. */
package com.ralnevio.core.utils;

import android.util.Log;

public class RegulaLog {
    public static boolean isEnableLog;

    public static void d(String tag, String message) {
        if (isEnableLog) Log.d(tag, message);
    }
}

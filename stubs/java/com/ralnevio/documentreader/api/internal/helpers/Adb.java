/* Stand-in for a document-reader SDK helper class, which cannot be had: app.core.NativeLoader names it only as the class whose native method it binds. */
package com.ralnevio.documentreader.api.internal.helpers;

public class Adb {
}

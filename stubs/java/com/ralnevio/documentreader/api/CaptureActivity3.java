/* Stand-in for the commercial document-reader SDK, which cannot be had: a plain replacement with only the members the app calls. */
package com.ralnevio.documentreader.api;

import android.app.Activity;

/** The SDK's camera screen; a stand-in has no camera, so it shows nothing. */
public class CaptureActivity3 extends Activity {
}

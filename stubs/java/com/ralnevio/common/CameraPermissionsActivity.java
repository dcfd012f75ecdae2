/* Stand-in for the commercial document-reader SDK, which cannot be had: a plain replacement with only the members the app calls. */
package com.ralnevio.common;

import android.app.Activity;

public class CameraPermissionsActivity extends Activity {
}

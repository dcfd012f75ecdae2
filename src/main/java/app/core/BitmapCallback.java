/*
 * Callback that receives a Bitmap once one is ready.
 */
package app.core;

import android.graphics.Bitmap;

interface BitmapCallback {
    void onBitmapReady(Bitmap bitmap);
}

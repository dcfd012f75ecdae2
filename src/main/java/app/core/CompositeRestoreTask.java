/*
 * On the UI thread, shows the stored capture preview merged under the green face overlay and sets
 * the capture-complete hint. It does nothing while the request holds no preview bitmap.
 */
package app.core;

import android.graphics.Bitmap;

final class CompositeRestoreTask implements Runnable {

    private FaceCaptureFragment fragment;

    CompositeRestoreTask(FaceCaptureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        Bitmap myPreview = fragment.request.preview;
        if (myPreview != null) {
            Bitmap finalPreview = FaceCaptureFragment.mergeBitmaps(myPreview, fragment.greenOverlayBitmap);
            fragment.previewImage.setImageBitmap(finalPreview);
            fragment.feedbackText.setText(fragment.getString(R.string.capture_feedback_hint_capture_complete));
        }
    }
}

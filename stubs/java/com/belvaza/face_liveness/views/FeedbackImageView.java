// Plain stand-in for the commercial face SDK's FeedbackImageView (face_liveness module), which
// cannot be had: the overlay drawn over the camera preview. It keeps the overlay bitmap at the
// preview size and the face region that the presenter sets.
package com.belvaza.face_liveness.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FeedbackImageView extends ImageView {

    /** What the overlay is drawn for; the presenter registers itself. */
    public interface FeedbackListener {
    }

    public int previewWidth;
    public int previewHeight;
    public float scaleFactor = 1f;
    public float finalImageWidth;
    public float finalImageHeight;
    public Bitmap overlayBitmap;
    public Canvas overlayCanvas;
    private FeedbackListener listener;
    private final RectF regionOfInterest = new RectF();

    public FeedbackImageView(Context context) {
        super(context);
    }

    public FeedbackImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanvasUpdateListener(FeedbackListener listener) {
        this.listener = listener;
    }

    public void setPrefaceROI(RectF roi) {
        regionOfInterest.set(roi);
    }

    public RectF getRegionOfInterest() {
        return new RectF(regionOfInterest);
    }

    /** Makes the overlay bitmap at the preview size; nothing while the size is unknown. */
    public void createOverlay() {
        if (previewWidth > 0 && previewHeight > 0) {
            overlayBitmap = Bitmap.createBitmap(previewWidth, previewHeight, Bitmap.Config.ARGB_8888);
            overlayCanvas = new Canvas(overlayBitmap);
            setImageBitmap(overlayBitmap);
        }
    }

    public void invalidateOverlay() {
        postInvalidate();
    }

    /** Clears the overlay once the capture is over. */
    public void onCaptureFinished() {
        if (overlayBitmap != null) {
            overlayBitmap.eraseColor(0);
        }
        postInvalidate();
    }
}

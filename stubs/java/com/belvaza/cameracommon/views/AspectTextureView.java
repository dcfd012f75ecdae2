// Plain stand-in for the commercial face SDK's camera view (cameracommon.views.AspectTextureView),
// which cannot be had: a TextureView that keeps the aspect ratio of the camera preview. It has only
// the members the liveness engine calls, under the names it calls them by.
package com.belvaza.cameracommon.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class AspectTextureView extends TextureView {

    /** Aspect ratio of the preview, as width a to height b; 0 keeps the measured size. */
    public int a;
    public int b;
    /** Set back to 0 by the engine when a new surface appears. */
    public int i;
    public int j;

    private float scaleFactor = 1f;
    private int rotationAngle;

    public AspectTextureView(Context context) {
        super(context);
    }

    public AspectTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public void setRotationAngle(int rotationAngle) {
        this.rotationAngle = rotationAngle;
    }

    public int getRotationAngle() {
        return rotationAngle;
    }

    /** Fits the view to the given size at the preview's aspect ratio, scaled by the scale factor. */
    public void a(int width, int height) {
        setScaleX(scaleFactor);
        setScaleY(scaleFactor);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (a == 0 || b == 0) {
            return;
        }
        if (width < height * a / b) {
            setMeasuredDimension(width, width * b / a);
        } else {
            setMeasuredDimension(height * a / b, height);
        }
    }
}

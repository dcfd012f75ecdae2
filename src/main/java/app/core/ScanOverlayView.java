/*
 * An ImageView that keeps an offscreen ARGB bitmap the size of the view and paints it over its
 * content in dispatchDraw. It also computes a region-of-interest rectangle from prefaceRoi and the
 * scale fields. The bitmap and region are rebuilt on each size change, and the bitmap is recycled
 * on detach. prefaceRoi, scaleX and scaleY must be set before the first layout, because
 * reallocateBitmap reads them.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.ImageView;

public class ScanOverlayView extends ImageView {

    /**
     * When both are zero, reallocateBitmap uses the view's own size instead.
     */
    public int width, height;
    public Bitmap bitmap;
    public Canvas canvas;
    public RectF regionOfInterest;
    /**
     * The default of 1 makes itemScale zero, which adds no extra size to the region.
     */
    public float scaleFactor = 1f;
    public float shiftTop = 0f;
    public float scaleX;
    public float scaleY;
    public RectF prefaceRoi;

    public void setShiftTop(float shiftTop) {
        this.shiftTop = shiftTop;
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public void setPrefaceROI(RectF prefaceRoi) {
        this.prefaceRoi = prefaceRoi;
    }

    public static enum FocusDistance {NEAR, DISTANT, GOOD}

    ;

    public void setDrawState(FocusDistance state) {
        FocusDistance good = FocusDistance.GOOD;
        throw null;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (bitmap != null) {
            canvas = null;
            bitmap.recycle();
            bitmap = null;
        }
        reallocateBitmap();
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas = null;
            bitmap.recycle();
            bitmap = null;
        }
    }

    public float getShiftTop() {
        return this.shiftTop;
    }

    public ScanOverlayView(Context context) {
        super(context);
    }

    public ScanOverlayView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public ScanOverlayView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
    }

    public final RectF getRegionOfInterest() {
        // Returns a copy, so callers cannot change the stored region.
        return new RectF(this.regionOfInterest);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Runs after the view's own content is drawn, so the bitmap paints on top of it.
        canvas.drawBitmap(this.bitmap, 0, 0, null);
    }

    public final void reallocateBitmap() {
        if (bitmap != null) {
            canvas = null;
            bitmap.recycle();
            bitmap = null;
        }

        System.gc();
        getWidth();
        getHeight();
        int reqheight = height;
        int reqwidth = width;
        if (height == 0 && width == 0) {
            reqheight = getHeight();
            reqwidth = getWidth();
        }
        System.gc();

        bitmap = Bitmap.createBitmap(reqwidth, reqheight, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);

        canvas.getWidth();
        canvas.getHeight();

        setMaxWidth(reqwidth);
        setMaxHeight(reqheight);

        DisplayMetrics realMetrics = new DisplayMetrics();
        // getDisplay returns null while the view is detached, so this step needs an attached view.
        Display display = getDisplay();
        display.getRealMetrics(realMetrics);
        final float itemScale = Math.abs(1f - scaleFactor);
        // With width 1000, scaleX 2, a prefaceRoi width of 0.5 and scaleFactor 1, this gives
        // 1000/2*0.5/2*0.5 = 62.5.
        final float roiWidth = reqwidth / scaleX * prefaceRoi.width() / scaleX * prefaceRoi.width() + prefaceRoi.width() * itemScale;
        final float roiHeight = reqheight / scaleY * prefaceRoi.height() / scaleY;
        // This is half the region's height. With height 1000, scaleY 2, a prefaceRoi height of 0.5
        // and scaleFactor 1, roiHeight is 125 and diff is 31.25, so the region spans 368.75 to
        // 431.25.
        float diff = (roiHeight * prefaceRoi.height() + itemScale * prefaceRoi.height()) / 2f;
        // the region is vertically centred at 40% of the view height
        final float roiCenter = reqheight * 0.4f;
        float roiTop = roiCenter - diff;
        // A top less than 50 pixels from the edge snaps to 0, which stretches the region upward
        // while its bottom stays at roiCenter + diff.
        if (roiTop < 50) {
            roiTop = 0;
        }

        // Centres the region horizontally, keeping left at or above 0 and right at least 2 pixels
        // inside the width.
        final float left = Math.max(0, reqwidth / 2f - roiWidth / 2f);
        final float right = Math.min(left + roiWidth, reqwidth - 2f);

        this.regionOfInterest = new RectF(
                left,
                roiTop,
                right,
                roiCenter + diff
        );
    }

    public float getDispayWidthScale() {
        return 1f;
    }

    public void setPauseRendering(boolean pause) {

    }

    public void setDrawOvalFrame(boolean flag) {
    }
}

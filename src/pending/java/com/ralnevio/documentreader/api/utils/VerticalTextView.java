/*
 * Draws its text rotated a quarter turn. It reads top to bottom by default and bottom to top when
 * bottom vertical gravity was declared.
 */
package com.ralnevio.documentreader.api.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;

import o.u4cfu17f;

public class VerticalTextView extends u4cfu17f {

    /**
     * False only when bottom gravity was declared. In that case the constructor replaces the
     * vertical gravity with top and keeps the horizontal part.
     */
    final boolean topDown;

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int gravity = getGravity();
        if (Gravity.isVertical(gravity) && (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            setGravity((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP);
            topDown = false;
        } else topDown = true;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs are swapped so the text is measured as if horizontal, with the available
        // height as its width. The result is then swapped back, so a 300x40 measurement becomes
        // 40x300.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint textPaint = getPaint();
        Layout layout = getLayout();
        if (layout != null) {
            textPaint.setColor(getCurrentTextColor());
            textPaint.drawableState = getDrawableState();
            canvas.save();
            // Translating then rotating puts the text origin at the top-right corner turning
            // clockwise, or at the bottom-left corner turning counter-clockwise.
            if (topDown) {
                canvas.translate(getWidth(), 0);
                canvas.rotate(90);
            } else {
                canvas.translate(0, getHeight());
                canvas.rotate(-90);
            }
            // Padding is applied after rotation, so it is measured along the text's own axes.
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
            layout.draw(canvas);
            canvas.restore();
        }
    }
}

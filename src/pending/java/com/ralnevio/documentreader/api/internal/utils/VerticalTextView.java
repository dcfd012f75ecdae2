/*
 * Shows text rotated a quarter turn, either reading downward or, when bottom gravity is set,
 * reading upward. Measuring swaps width and height, and drawing rotates the canvas before the text
 * layout is painted.
 */
package com.ralnevio.documentreader.api.internal.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;

import app.core.StyledTextView;

public class VerticalTextView extends StyledTextView {
    final boolean topDown;

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final int gravity = getGravity();
        // Bottom vertical gravity picks the upward direction and is replaced with top, keeping the
        // horizontal part, because the text is laid out before it is rotated.
        if (Gravity.isVertical(gravity) && (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            setGravity((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP);
            topDown = false;
        } else
            topDown = true;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent measures with width and height specs swapped and the result is swapped back,
        // so the view's box fits the rotated text.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout != null) {
            TextPaint paint = getPaint();
            int color = getCurrentTextColor();
            paint.setColor(color);
            paint.drawableState = getDrawableState();
            canvas.save();
            // Downward text turns 90 degrees about the right edge; upward text turns -90 degrees
            // about the bottom edge, keeping the text inside the view in both cases.
            if (topDown) {
                canvas.translate(getWidth(), 0);
                canvas.rotate(90);
            } else {
                canvas.translate(0, getHeight());
                canvas.rotate(-90);
            }
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
            layout.draw(canvas);
            canvas.restore();
        }
    }
}

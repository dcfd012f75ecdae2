/*
 * Draws a divider drawable between neighbouring rows of a RecyclerView that uses a
 * LinearLayoutManager. getItemOffsets makes room of the drawable's intrinsic size before each item
 * after the first, and onDrawOver paints the drawable into that gap. A null drawable turns off
 * both steps, and any other layout manager causes an IllegalStateException.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView decoration that draws a divider between items.
 */
final class DividerItemDecoration2 extends RecyclerView.ItemDecoration {
    private boolean skipFirst = false;
    private boolean skipLast = false;
    private final Drawable mDivider;

    public DividerItemDecoration2(Drawable divider) {
        this.mDivider = divider;
    }

    /**
     * Space is reserved before every item except position 0 or an unknown position: above it for a
     * vertical list, left of it otherwise.
     */
    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                     RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Without a drawable no space is reserved.
        if (this.mDivider == null) {
            return;
        }
        int position = parent.getChildPosition(view);
        if (position <= 0) {
            return;
        }
        if (!(parent.getLayoutManager() instanceof LinearLayoutManager)) {
            throw new IllegalStateException("DividerItemDecoration can only be used with a LinearLayoutManager.");
        } else {
            int orientation = ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();
            if (orientation == LinearLayoutManager.VERTICAL) {
                outRect.top = this.mDivider.getIntrinsicHeight();
            } else {
                outRect.left = this.mDivider.getIntrinsicWidth();
            }

        }
    }

    @Override
    public final void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (this.mDivider == null) {
            super.onDrawOver(canvas, parent, state);
            return;
        }
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom;
        int childCount;
        int size;
        if (!(parent.getLayoutManager() instanceof LinearLayoutManager)) {
            throw new IllegalStateException("DividerItemDecoration can only be used with a LinearLayoutManager.");
        } else {
            int orientation = ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();
            if (orientation == LinearLayoutManager.VERTICAL) {
                size = this.mDivider.getIntrinsicHeight();
                left = parent.getPaddingLeft();
                right = parent.getWidth() - parent.getPaddingRight();
                bottom = 0;
            } else {
                size = this.mDivider.getIntrinsicWidth();
                top = parent.getPaddingTop();
                bottom = parent.getHeight() - parent.getPaddingBottom();
            }

            childCount = parent.getChildCount();

            // Starts at 1 because i indexes the attached children, not adapter positions, so the
            // first visible child gets no divider drawn above it.
            for (int i = 1; i < childCount; ++i) {
                View child = parent.getChildAt(i);
                // RecyclerView.LayoutParams extends MarginLayoutParams, which supplies the margins
                // used below.
                ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                if (orientation == LinearLayoutManager.VERTICAL) {
                    top = child.getTop() - params.topMargin;
                    bottom = top + size;
                } else {
                    left = child.getLeft() - params.leftMargin;
                    right = left + size;
                }

                this.mDivider.setBounds(left, top, right, bottom);
                this.mDivider.draw(canvas);
            }
        }
    }
}

/*
 * Per-frame animator listener that turns each animated value into a fake drag of the ViewPager. It
 * starts the fake drag on the first frame where none is in progress.
 */
package app.core;

import androidx.viewpager.widget.ViewPager;

import android.animation.ValueAnimator;

final class PeekAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
    private ReceiptPagerActivity activity;
    private ViewPager pager;

    PeekAnimationUpdater(ReceiptPagerActivity activity, ViewPager pager) {
        this.activity = activity;
        this.pager = pager;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
        int direction = activity.peekDirection;
        float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        if (!pager.isFakeDragging()) {
            pager.beginFakeDrag();
        }
        // The sign comes from peekDirection. For example, direction 1 with a value of -10 drags by
        // -10, and direction -1 drags by +10.
        pager.fakeDragBy(direction * value);
    }
}

/*
 * Turns each animator frame into a fake drag of the pager, and starts the fake drag on the first
 * frame.
 */
package app.core;

import androidx.viewpager.widget.ViewPager;

import android.animation.ValueAnimator;

final class ScrollUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private ReceiptsActivity activity;
    private ViewPager pager;

    ScrollUpdateListener(ReceiptsActivity activity, ViewPager pager) {
        this.activity = activity;
        this.pager = pager;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int direction = this.activity.scrollDirection;
        float v = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        if (!this.pager.isFakeDragging()) {
            this.pager.beginFakeDrag();
        }
        // Drags by the current animated value, not by the change since the last frame, so the
        // offsets add up. At value -20 with direction 1 it drags by -20 px, and by 20 px once
        // direction is -1.
        this.pager.fakeDragBy(((float) direction) * v);
    }
}

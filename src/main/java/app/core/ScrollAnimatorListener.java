/*
 * Controls the direction and cleanup of the pager nudge: the first pass drags one way, the repeat
 * pass drags the other, and the fake drag ends when the animation finishes.
 */
package app.core;

import androidx.viewpager.widget.ViewPager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class ScrollAnimatorListener extends AnimatorListenerAdapter {
    private ReceiptsActivity activity;
    private ViewPager pager;

    ScrollAnimatorListener(ReceiptsActivity activity, ViewPager pager) {
        super();
        this.activity = activity;
        this.pager = pager;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        this.activity.scrollDirection = 1;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.pager.endFakeDrag();
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
        // ScrollStarter sets one repeat, so this runs once and flips the direction for the second
        // pass.
        this.activity.scrollDirection = -1;
    }
}

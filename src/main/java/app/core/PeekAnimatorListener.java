/*
 * Lifecycle listener for the peek animation. It sets the drag direction to 1 on start, flips it to
 * -1 on repeat, and ends the fake drag when the animation finishes so the pager can settle.
 */
package app.core;

import androidx.viewpager.widget.ViewPager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class PeekAnimatorListener extends AnimatorListenerAdapter {
    private ReceiptPagerActivity activity;
    private ViewPager pager;

    PeekAnimatorListener(ReceiptPagerActivity activity, ViewPager pager) {
        this.activity = activity;
        this.pager = pager;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        activity.peekDirection = 1;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        pager.endFakeDrag();
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
        // With the single repeat set in PeekRunnable, the second pass drags the opposite way.
        activity.peekDirection = -1;
    }
}

/*
 * Starts the one-time pager nudge on the activity's shared animator, but only when there is more
 * than one page.
 */
package app.core;

import androidx.viewpager.widget.ViewPager;

final class ScrollStarter implements Runnable {
    private ReceiptsActivity activity;

    ScrollStarter(ReceiptsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.pager.getAdapter().getCount() > 1) {
            ViewPager pager = this.activity.pager;
            // A running animation is left alone; otherwise the old listeners are removed so they
            // do not stack with the new ones.
            if (this.activity.animator.isRunning()) {
                return;
            }
            this.activity.animator.removeAllUpdateListeners();
            this.activity.animator.removeAllListeners();
            // Animates from 0 to -20 over 1000 ms and plays twice because of the single repeat;
            // ScrollAnimatorListener flips the sign for the second pass.
            this.activity.animator.setFloatValues(new float[]{0.0f, -20.0f});
            this.activity.animator.setDuration(1000);
            this.activity.animator.setRepeatCount(1);
            this.activity.animator.setRepeatMode(1);
            this.activity.animator.addUpdateListener(new ScrollUpdateListener(this.activity, pager));
            this.activity.animator.addListener(new ScrollAnimatorListener(this.activity, pager));
            this.activity.animator.start();
        }
    }
}

/*
 * Delayed task that plays a short peek toward the neighbouring receipt page. It runs only when the
 * pager has more than one page and no peek is already running.
 */
package app.core;

final class PeekRunnable implements Runnable {
    private ReceiptPagerActivity activity;

    PeekRunnable(ReceiptPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.viewPager.getAdapter().getCount() > 1
                && !activity.animator.isRunning()) {
            // The same animator is reused on every run, so its old listeners are cleared first.
            activity.animator.removeAllUpdateListeners();
            activity.animator.removeAllListeners();
            activity.animator.setFloatValues(0.0F, -20.0F);
            activity.animator.setDuration(1000L);
            // Repeat count 1 with repeat mode 1 (restart) gives two 1000 ms passes from 0 to -20;
            // the second pass is driven with the opposite sign.
            activity.animator.setRepeatCount(1);
            activity.animator.setRepeatMode(1);
            activity.animator.addUpdateListener(new PeekAnimationUpdater(activity, activity.viewPager));
            activity.animator.addListener(new PeekAnimatorListener(activity, activity.viewPager));
            activity.animator.start();
        }
    }
}

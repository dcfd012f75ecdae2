/*
 * Timer task for the once-a-second countdown. It runs on the Timer's own thread and only posts a
 * CountdownUpdate to the activity's countdownHandler.
 */
package app.core;

import java.util.TimerTask;

final class CountdownTask extends TimerTask {
    final ReceiptPagerActivity activity;

    CountdownTask(ReceiptPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.countdownHandler.post(new CountdownUpdate(this));
    }
}

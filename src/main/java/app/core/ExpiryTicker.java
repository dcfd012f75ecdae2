/*
 * Repeating timer task whose every tick posts an ExpiryCountdownRunnable to the activity's
 * countdownHandler, moving the countdown update off the Timer thread.
 */
package app.core;

import java.util.TimerTask;

final class ExpiryTicker extends TimerTask {
    final ReceiptsActivity activity;

    ExpiryTicker(ReceiptsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.countdownHandler.post(new ExpiryCountdownRunnable(this));
    }
}

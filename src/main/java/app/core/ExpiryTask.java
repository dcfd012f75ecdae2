/*
 * One-shot timer task that ReceiptsActivity schedules for its expiry time. When it fires, it hands
 * the work to the activity's expiryHandler, which stops expiryTimer, resets the booking session,
 * clears the custom receipt preferences and restarts from the first screen.
 */
package app.core;

import java.util.TimerTask;

final class ExpiryTask extends TimerTask {
    final ReceiptsActivity activity;

    ExpiryTask(ReceiptsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // TimerTask.run executes on the Timer's background thread, so the reset is posted to the
        // handler's thread, where it can safely touch views and start activities.
        this.activity.expiryHandler.post(new Runnable() {
            @Override
            public final void run() {
                if (ExpiryTask.this.activity.expiryTimer != null) {
                    ExpiryTask.this.activity.expiryTimer.cancel();
                    ExpiryTask.this.activity.expiryTimer = null;
                }
                if (BookingSession.instance == null) {
                    BookingSession.instance = new BookingSession(BookingSession.context);
                }
                BookingSession.instance.reset();
                PassportStore.clearCustomReceiptPreferences();
                CommonUtils.restartFromFirstActivity(ExpiryTask.this.activity);
            }
        });
    }
}

package app.core;

import java.util.TimerTask;

/**
 * Runs when the receipts shown by ReceiptPagerActivity expire: it stops the expiry timer, resets
 * the session, clears the saved receipt and opens the first screen.
 */
final class ReceiptExpiryTask extends TimerTask {
    final ReceiptPagerActivity activity;

    ReceiptExpiryTask(ReceiptPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.expiryHandler.post(new Runnable() {
            @Override
            public final void run() {
                if (activity.expiryTimer != null) {
                    activity.expiryTimer.cancel();
                    activity.expiryTimer = null;
                }
                if (AppSession.instance == null) {
                    AppSession.instance = new AppSession(AppSession.context);
                }
                AppSession.instance.reset();
                DatabaseManager2.clearReceiptPreferences();
                TravelUtils.openFirstActivity(activity);
            }
        });
    }
}

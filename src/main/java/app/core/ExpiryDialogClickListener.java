/*
 * Confirm handler for closing the receipt screen. It stops the expiry timer, resets the shared
 * session, clears stored receipt preferences, returns to the first activity and finally dismisses
 * the dialog.
 */
package app.core;

import android.content.DialogInterface;

final class ExpiryDialogClickListener implements DialogInterface.OnClickListener {
    private ReceiptPagerActivity activity;

    ExpiryDialogClickListener(ReceiptPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The late-resume expiry check in ReceiptPagerActivity also cancels and nulls this timer,
        // so it may already be gone.
        if (activity.expiryTimer != null) {
            activity.expiryTimer.cancel();
            activity.expiryTimer = null;
        }
        if (AppSession.instance == null) AppSession.instance = new AppSession(AppSession.context);
        AppSession.instance.reset();
        DatabaseManager2.clearReceiptPreferences();
        TravelUtils.openFirstActivity(activity);
        dialog.dismiss();
    }
}

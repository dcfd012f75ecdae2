/*
 * Confirm handler for the dialog opened from the first entry of the receipts screen's bottom-sheet
 * menu. It stops the pending expiry timer, resets the booking session, clears the custom receipt
 * preferences and restarts the flow from its first screen before closing the dialog.
 */
package app.core;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
    private ReceiptsActivity activity;

    DismissListener(ReceiptsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.activity.expiryTimer != null) {
            this.activity.expiryTimer.cancel();
            this.activity.expiryTimer = null;
        }
        if (BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }
        BookingSession.instance.reset();
        PassportStore.clearCustomReceiptPreferences();
        CommonUtils.restartFromFirstActivity(this.activity);
        dialog.dismiss();
    }
}

package app.core;

import android.content.DialogInterface;

/**
 * Clears everything: the alarm, the database and the session, then returns to the first screen.
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener {
    private HostActivity activity;

    ConfirmClickListener(HostActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // The alarm is cancelled before the database is reset.
        TravelUtils.cancelAlarm();
        DatabaseManager2.resetDatabase();
        if (AppSession.instance == null) AppSession.instance = new AppSession(AppSession.context);
        AppSession.instance.reset();
        TravelUtils.openFirstActivity(activity);
    }
}

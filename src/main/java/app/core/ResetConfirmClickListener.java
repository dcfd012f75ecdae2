package app.core;

import androidx.fragment.app.FragmentActivity;

import android.content.DialogInterface;

/**
 * Clears everything: the alarm, the database and the session, then returns to the first screen.
 */
final class ResetConfirmClickListener implements DialogInterface.OnClickListener {
    private FragmentActivity activity;

    ResetConfirmClickListener(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The alarm is cancelled before the database is reset.
        TravelUtils.cancelAlarm();
        DatabaseManager2.resetDatabase();
        if (AppSession.instance == null) AppSession.instance = new AppSession(AppSession.context);
        AppSession.instance.reset();
        TravelUtils.openFirstActivity(activity);
    }
}

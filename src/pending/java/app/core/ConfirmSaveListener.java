/*
 * Handles the confirm button of the save dialog. It wraps the save in a SaveRecordAction and
 * stores it in BookingSession.instance.searchCriteria. When PassportStore.database is open, the
 * action runs at once through that slot and the slot is cleared. Otherwise the user is sent to
 * PatternLockActivity when a stored count of zero or more exists, or else to ActionActivity with
 * action "patternActivity", and the action stays in the session.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

final class ConfirmSaveListener implements DialogInterface.OnClickListener {
    private PassportEntryActivity activity;
    ConfirmSaveListener(PassportEntryActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        if(BookingSession.instance == null)
            BookingSession.instance = new BookingSession(BookingSession.context);
        BookingSession.instance.useCustomForms = true;
        // The dialog is handed to the action, which dismisses it itself after saving.
        SaveRecordAction action = new SaveRecordAction(activity, dialog);
        if(BookingSession.instance == null)
            BookingSession.instance = new BookingSession(BookingSession.context);
        BookingSession.instance.searchCriteria = action;

        if(BookingSession.instance == null)
            BookingSession.instance = new BookingSession(BookingSession.context);
        if (BookingSession.dataStore == null)
            BookingSession.dataStore = new PassportStore();
        // Without an open database the user has to unlock it first
        if (PassportStore.database == null) {
            SharedPreferences prefs = BookingSession.context.getSharedPreferences("mpc_lib_Db_Shared_Preference", Context.MODE_PRIVATE);
            // A missing count reads as -1 and selects the ActionActivity route.
            if (prefs.getInt("count", -1) >= 0)
                activity.startActivity(new Intent(activity, PatternLockActivity.class));
            else {
                Intent intent = new Intent(activity, ActionActivity.class);
                intent.putExtra("action", "patternActivity");
                activity.startActivity(intent);
            }
        } else {
            if(BookingSession.instance == null)
                BookingSession.instance = new BookingSession(BookingSession.context);
            // The save runs through the session slot, not the local variable, and the slot is
            // nulled right after so the stored action is not kept.
            BookingSession.instance.searchCriteria.onAction();
            if(BookingSession.instance == null)
                BookingSession.instance = new BookingSession(BookingSession.context);
            BookingSession.instance.searchCriteria = null;
        }
    }
}

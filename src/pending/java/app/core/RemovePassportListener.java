/*
 * Confirm button of the delete dialog: removes the activity's stored record through PassportStore,
 * dismisses the dialog and closes the screen.
 */
package app.core;

import android.content.DialogInterface;

final class RemovePassportListener implements DialogInterface.OnClickListener {

    private PassportEntryActivity activity;

    RemovePassportListener(PassportEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        PassportStore.removePassport(activity.paxRecord);
        dialog.dismiss();
        activity.finish();
    }
}

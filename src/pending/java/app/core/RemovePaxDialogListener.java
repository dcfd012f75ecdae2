/*
 * Dialog button handler that asks the passport list activity to remove one passenger and then
 * closes the dialog.
 */
package app.core;

import android.content.DialogInterface;

final class RemovePaxDialogListener implements DialogInterface.OnClickListener {

    private final PassportListActivity activity;

    private final PaxDict paxDict;

    RemovePaxDialogListener(final PassportListActivity owner, final PaxDict targetPax) {
        activity = owner;
        paxDict = targetPax;
    }


    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The removal runs before dismiss, so it takes effect while the dialog is still attached.
        activity.removePax(paxDict);
        dialog.dismiss();

    }


}

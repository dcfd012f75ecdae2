/*
 * Dialog button listener that ignores which button was pressed and passes the dialog to the static
 * ETANoticeActivity.onDialogCancelled.
 */
package app.core;

import aero.sita.tam.eta.ui.infoAgreement.ETANoticeActivity;

import android.content.DialogInterface;

public final class NoticeDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ETANoticeActivity.onDialogCancelled(dialogInterface);
    }
}

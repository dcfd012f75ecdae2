/*
 * Dialog listener that passes the captured activity and the clicked dialog to the activity's
 * static dialog handler. Which button was pressed is not forwarded.
 */
package app.core;

import aero.sita.tam.eta.sif.ui.SIFReadChipIntroActivity;

import android.content.DialogInterface;

public final class ReadChipDialogClickListener implements DialogInterface.OnClickListener {
    private SIFReadChipIntroActivity activity;

    public ReadChipDialogClickListener(SIFReadChipIntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        SIFReadChipIntroActivity.handleDialogClick(this.activity, dialogInterface);
    }
}

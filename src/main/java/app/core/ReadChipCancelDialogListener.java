/*
 * Stateless dialog listener that hands the dialog to the activity's static cancel handler; the
 * clicked button index is ignored.
 */
package app.core;

import aero.sita.tam.eta.sif.ui.SIFReadChipIntroActivity;

import android.content.DialogInterface;

public final class ReadChipCancelDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        SIFReadChipIntroActivity.handleCancelDialogClick(dialogInterface);
    }
}

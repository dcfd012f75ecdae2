/*
 * Dialog listener that hands the callback captured at construction, together with the clicked
 * dialog, to the update-alias activity's static confirm handler. The button index is not
 * forwarded.
 */
package app.core;

import aero.sita.tam.eta.features.personalinfo.presentation.profile.update.UpdateAliasActivity;

import android.content.DialogInterface;

import app.core.bnr;

public final class UpdateAliasConfirmListener implements DialogInterface.OnClickListener {
    private bnr callback;

    public UpdateAliasConfirmListener(bnr callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        UpdateAliasActivity.handleDialogConfirm(this.callback, dialogInterface);
    }
}

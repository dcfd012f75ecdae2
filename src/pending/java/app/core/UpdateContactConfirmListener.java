/*
 * Dialog listener that hands the callback captured at construction, together with the clicked
 * dialog, to the contact-details activity's static confirm handler. The clicked button index is
 * not forwarded.
 */
package app.core;

import aero.sita.tam.eta.features.personalinfo.presentation.profile.update.UpdateContactDetailsActivity;

import android.content.DialogInterface;

import app.core.bnr;

public final class UpdateContactConfirmListener implements DialogInterface.OnClickListener {
    private bnr callback;

    public UpdateContactConfirmListener(bnr callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        UpdateContactDetailsActivity.handleDialogConfirm(this.callback, dialogInterface);
    }
}

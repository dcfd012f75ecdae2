/*
 * Stateless dialog listener that hands the dialog to the update-alias activity's static cancel
 * handler. The button index is ignored.
 */
package app.core;

import aero.sita.tam.eta.features.personalinfo.presentation.profile.update.UpdateAliasActivity;

import android.content.DialogInterface;

public final class UpdateAliasCancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        UpdateAliasActivity.handleDialogCancel(dialogInterface);
    }
}

package app.core;

import aero.sita.tam.eta.features.personalinfo.presentation.profile.update.UpdateContactDetailsActivity;

import android.content.DialogInterface;

/**
 * Holds no state. Its dispatcher call ends with the current time narrowed to int, which wraps and
 * may be negative.
 */
public final class UpdateContactCancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Routed through the activity's dispatcher with the dialog as the only argument.
        UpdateContactDetailsActivity.dispatch(new Object[]{dialogInterface}, -1568394260, 1568394260, (int) System.currentTimeMillis());
    }
}

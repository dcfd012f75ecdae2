/*
 * Negative-button handler that closes its dialog and does nothing when the dialog is null.
 */
package app.core;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    CancelClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (dialog != null) dialog.dismiss();
    }
}

/*
 * Stateless dialog handler: any button click calls PendingPaymentFragment.cancelDialog on the
 * clicked dialog, with no fragment involved.
 */
package app.core;

import aero.sita.tam.eta.features.application.presentation.pendingpayment.PendingPaymentFragment;

import android.content.DialogInterface;

public final class PendingPaymentDismissListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int type) {
        PendingPaymentFragment.cancelDialog(dialog);
    }
}

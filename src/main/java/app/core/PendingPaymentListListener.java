/*
 * Dialog button handler that asks the fragment to delete the list of applications captured at
 * construction, and hands it the dialog as well.
 */
package app.core;

import aero.sita.tam.eta.features.application.presentation.pendingpayment.PendingPaymentFragment;

import android.content.DialogInterface;

import java.util.List;

public final class PendingPaymentListListener implements DialogInterface.OnClickListener {

    private PendingPaymentFragment fragment;

    private List applications;

    public PendingPaymentListListener(PendingPaymentFragment fragment, List applications) {
        this.fragment = fragment;
        this.applications = applications;
    }

    @Override
    public final void onClick(DialogInterface dialog, int type) {
        // The button index in type is ignored, so the same deletion runs for whichever dialog
        // button this listener is attached to.
        fragment.deleteApplications(applications, dialog);
    }
}

package app.core;

import aero.sita.tam.eta.features.application.presentation.pendingpayment.PendingPaymentFragment;

import android.view.View;

public final class PendingPaymentClickListener implements View.OnClickListener {

    private PendingPaymentFragment fragment;

    public PendingPaymentClickListener(PendingPaymentFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Any click on the bound view opens the flow's home; the clicked view is ignored.
     */
    @Override
    public final void onClick(View v) {
        fragment.openFlowHome();
    }
}

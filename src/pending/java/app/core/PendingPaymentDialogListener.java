/*
 * Dialog button handler bound to one Application2. On click it calls
 * PendingPaymentFragment.rememberDismissedId with the fragment, that application and the dialog.
 */
package app.core;

import aero.sita.tam.eta.features.application.presentation.pendingpayment.PendingPaymentFragment;

import android.content.DialogInterface;

public final class PendingPaymentDialogListener implements DialogInterface.OnClickListener {

    private PendingPaymentFragment fragment;

    private Application2 application;

    public PendingPaymentDialogListener(PendingPaymentFragment fragment, Application2 application) {
        this.fragment = fragment;
        this.application = application;
    }

    @Override
    public final void onClick(DialogInterface dialog, int type) {
        // The button index is unused, so every button this listener is attached to behaves the
        // same.
        PendingPaymentFragment.rememberDismissedId(fragment, application, dialog);
    }
}

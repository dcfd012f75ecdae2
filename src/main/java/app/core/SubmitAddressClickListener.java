/*
 * Click listener that calls AddressFormDialog.submitAddress for the dialog captured at
 * construction; that method decides what submission does, and the clicked view is ignored.
 */
package app.core;

import android.view.View;

public final class SubmitAddressClickListener implements View.OnClickListener {
    private AddressFormDialog dialog;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AddressFormDialog.submitAddress(this.dialog);
    }

    public SubmitAddressClickListener(AddressFormDialog addressFormDialog) {
        this.dialog = addressFormDialog;
    }
}

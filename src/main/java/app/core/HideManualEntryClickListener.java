/*
 * Click listener that routes a click to AddressFormDialog.hideManualEntry for the dialog given at
 * construction; the clicked view is not used.
 */
package app.core;

import android.view.View;

public final class HideManualEntryClickListener implements View.OnClickListener {
    private AddressFormDialog dialog;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AddressFormDialog.hideManualEntry(this.dialog);
    }

    public HideManualEntryClickListener(AddressFormDialog addressFormDialog) {
        this.dialog = addressFormDialog;
    }
}

/*
 * Click listener that routes a click to AddressFormDialog.switchToManualEntry for the dialog given
 * at construction; the clicked view is not used.
 */
package app.core;

import android.view.View;

public final class ManualEntryClickListener implements View.OnClickListener {
    private AddressFormDialog dialog;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AddressFormDialog.switchToManualEntry(this.dialog);
    }

    public ManualEntryClickListener(AddressFormDialog addressFormDialog) {
        this.dialog = addressFormDialog;
    }
}

/*
 * Focus listener that reports each focus change, with the new focus state, to
 * AddressFormDialog.hideKeyboardIf for the stored nationality picker; the view argument is
 * ignored.
 */
package app.core;

import android.view.View;

public final class FocusActionListener implements View.OnFocusChangeListener {
    private NationalityPickerView picker;

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        AddressFormDialog.hideKeyboardIf(this.picker, hasFocus);
    }

    public FocusActionListener(NationalityPickerView nationalityPickerView) {
        this.picker = nationalityPickerView;
    }
}

/*
 * Click listener that opens the country picker of the NationalityPickerView given at construction
 * by calling its openCountryPicker method; the clicked view is ignored.
 */
package app.core;

import android.view.View;

public final class NationalityPickerClickListener implements View.OnClickListener {
    private NationalityPickerView picker;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.picker.openCountryPicker();
    }

    public NationalityPickerClickListener(NationalityPickerView nationalityPickerView) {
        this.picker = nationalityPickerView;
    }
}

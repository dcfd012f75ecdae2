package app.core;

import android.view.View;

/**
 * Click handler that calls PhoneNumberField.openCountryPicker for the stored field; the view is
 * ignored.
 */
public final class OpenCountryPickerClickListener implements View.OnClickListener {
    private PhoneNumberField field;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PhoneNumberField.openCountryPicker(this.field);
    }

    public OpenCountryPickerClickListener(PhoneNumberField phoneNumberField) {
        this.field = phoneNumberField;
    }
}

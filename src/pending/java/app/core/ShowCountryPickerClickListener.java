package app.core;

import android.view.View;

/**
 * Click handler that calls PhoneNumberField.showCountryPicker for the stored field; the view is
 * ignored.
 */
public final class ShowCountryPickerClickListener implements View.OnClickListener {
    private PhoneNumberField field;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PhoneNumberField.showCountryPicker(this.field);
    }

    public ShowCountryPickerClickListener(PhoneNumberField phoneNumberField) {
        this.field = phoneNumberField;
    }
}

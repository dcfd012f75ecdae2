package app.core;

import android.view.View;

/**
 * Click handler that calls PhoneNumberView.openCountryPicker for the stored field; the view is
 * ignored.
 */
public final class OpenCountryPickerClickListener implements View.OnClickListener {
    private PhoneNumberView field;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PhoneNumberView.openCountryPicker(this.field);
    }

    public OpenCountryPickerClickListener(PhoneNumberView phoneNumberView) {
        this.field = phoneNumberView;
    }
}

package app.core;

import android.view.View;

/**
 * Click handler that calls PhoneNumberView.showCountryPicker for the stored field; the view is
 * ignored.
 */
public final class ShowCountryPickerClickListener implements View.OnClickListener {
    private PhoneNumberView field;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PhoneNumberView.showCountryPicker(this.field);
    }

    public ShowCountryPickerClickListener(PhoneNumberView phoneNumberView) {
        this.field = phoneNumberView;
    }
}

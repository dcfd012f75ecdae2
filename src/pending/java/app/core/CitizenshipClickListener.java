/*
 * Opens the country picker for the address form's country field. When the field is not empty, it
 * preselects the current country by its ISO3 code. The choice comes back through
 * CitizenshipCallback.
 */
package app.core;

import android.view.View;

final class CitizenshipClickListener implements View.OnClickListener {
    final AddressFormFragment2 outer;

    CitizenshipClickListener(AddressFormFragment2 addressFormFragment2) {
        outer = addressFormFragment2;
    }

    public final void onClick(View view) {
        CountryPickerDialog2 countryPickerDialog = new CountryPickerDialog2();
        if (outer.countryField2.getText().toString().length() > 0) {
            countryPickerDialog.selectedCode = CountryRepository.getIso3ByName(outer.countryField2.getText().toString());
        }
        countryPickerDialog.title = BookingSession.context.getString(R.string.country_of_citizenship);
        countryPickerDialog.hintResId = R.string.search_country;
        countryPickerDialog.showAllCountries = true;
        countryPickerDialog.callback = new CitizenshipCallback(this);
        // The address form itself is passed as the host for the dialog.
        CommonUtils.showFragmentDialog(countryPickerDialog, outer, "select_country_of_citizenship_dialog");
    }
}

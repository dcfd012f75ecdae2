/*
 * Opens the country picker dialog when the address form's country field is tapped, preselecting
 * the current entry. The selection returns through CountryPickedListener into the same field.
 */
package app.core;

import android.view.View;

final class CountryPickerClickListener implements View.OnClickListener {
    final AddressFormFragment fragment;

    CountryPickerClickListener(AddressFormFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        CountryPickerDialog2 dialog = new CountryPickerDialog2();
        if(fragment.countryField.getText().toString().length() > 0) {
            // The field holds a country name, so it is converted with getIso3ByName before being
            // passed as the preselected code.
            dialog.selectedCode = CountryRepository2.getIso3ByName(fragment.countryField.getText().toString());
        }
        dialog.title = AppSession.context.getString(2132018326);
        dialog.hintResId = 2132018483;
        dialog.showAllCountries = true;
        dialog.callback = new CountryPickedListener(this);
        TravelUtils.showDialogFragment(dialog, this.fragment, "select_country_of_citizenship_dialog");
    }
}

/*
 * Receives the picker's selection and writes the chosen display value into the address form's
 * country field; the id is ignored.
 */
package app.core;

final class CountryPickedListener implements CountrySelectListener {
    private CountryPickerClickListener parent;
    CountryPickedListener(CountryPickerClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onCountrySelected(String id, String value) {
        parent.fragment.countryField.setText(value);
    }
}

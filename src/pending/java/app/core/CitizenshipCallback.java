/*
 * Puts the country name picked in the dialog into the address form's country field; the code
 * argument is ignored.
 */
package app.core;

final class CitizenshipCallback implements CountrySelectListener {
    private CitizenshipClickListener outer;

    CitizenshipCallback(CitizenshipClickListener citizenshipClickListener) {
        outer = citizenshipClickListener;
    }

    public final void onCountrySelected(String code, String name) {
        outer.outer.countryField2.setText(name);
    }
}

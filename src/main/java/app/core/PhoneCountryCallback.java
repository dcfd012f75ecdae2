/*
 * Applies a country picked in the phone code dialog. It stores the option and its matching Country
 * on the input view, shows the dialing code in the code field, and notifies the input listener if
 * one is set.
 */
package app.core;

final class PhoneCountryCallback implements OptionSelectListener {

    private PhoneCountryClickListener outer;

    PhoneCountryCallback(PhoneCountryClickListener phoneCountryClickListener) {
        outer = phoneCountryClickListener;
    }

    public final void onOptionSelected(Option option) {
        outer.outer.selectedCountry = option;
        outer.outer.homeCountry = CountryRepository.getInstance().findByIso3(CountryRepository.getIso3ByName(option.text));
        outer.codeView.setText(option.value);
        if (outer.outer.listener != null) {
            outer.outer.listener.onInputDone();
        }
    }
}

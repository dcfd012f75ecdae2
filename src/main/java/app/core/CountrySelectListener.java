/*
 * Callback that receives a chosen country's code and display name.
 */
package app.core;

interface CountrySelectListener {
    void onCountrySelected(String countryCode, String countryName);
}

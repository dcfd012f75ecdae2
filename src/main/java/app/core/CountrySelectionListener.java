/*
 * Callback interface notified with the chosen Country, as CountryAdapter does when an item is
 * clicked.
 */
package app.core;

public interface CountrySelectionListener {
    void onCountrySelected(Country country);
}

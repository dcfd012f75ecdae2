/*
 * Adapter hook to report a picked country and query current selection.
 */
package app.core;

public interface CountrySelectionCallback {
    void selectCountry(String iso, String text);
    boolean containsCountry(String code);
}

/*
 * Callback reporting one chosen code and its display name.
 */
package app.core;

interface SingleSelectListener {
    void onSelected(String code, String countryName);
}

/*
 * Callback for a picker that reports chosen codes and marks selected rows.
 */
package app.core;

public interface MultiSelectListener {
    void onSelected(String code, String countryName);
    boolean isSelected(String code);
}

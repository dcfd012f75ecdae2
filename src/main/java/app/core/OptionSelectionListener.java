/*
 * Callbacks that option rows use to read and change a screen's selection.
 */
package app.core;

interface OptionSelectionListener {
    void clearSelection();

    void refreshOptions();

    void onOptionChecked();

    void restartTimer();

    void setSelectedValue(String value);

    String getSelectedValue();
}

/*
 * Callback through which the row listeners report a picked Option.
 */
package app.core;

interface OptionSelectListener {
    void onOptionSelected(Option option);
}

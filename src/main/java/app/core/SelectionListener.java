/*
 * Callbacks from option rows for a selection, a clear, and the resulting value.
 */
package app.core;

public interface SelectionListener extends Listener {
    /**
     * Receives the selected label text, or null when the choice is cleared.
     */
    void onValueChanged(String str);

    void onOptionSelected(Option2 option);

    void onOptionCleared();
}

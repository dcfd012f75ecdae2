package app.core;

/**
 * Callbacks from an option row. The value is the chosen label text, or null once the option is
 * cleared.
 */
interface SelectionListener {
    void onValueChanged(String str);

    void onOptionSelected(Option2 option);

    void onOptionCleared();
}

/*
 * Forwards a row click to the fragment's static field-row handler. It passes the text field, two
 * autocomplete views and two input fields captured at construction, so the handler sees the same
 * views on every click.
 */
package app.core;

import android.view.View;

public final class FieldRowClickListener implements View.OnClickListener {
    private AliasEntryFragment fragment;
    private LengthLimitedTextField optionList;
    private AutocompleteFieldView dateField;
    private InputField inputField;
    private InputField secondInputField;
    private AutocompleteFieldView secondDateField;

    /**
     * Each view is stored as given, and none is checked for null here. A null argument reaches the
     * handler unchanged when the row is clicked.
     */
    public FieldRowClickListener(AliasEntryFragment fragment, LengthLimitedTextField optionList, AutocompleteFieldView dateField, InputField inputField, InputField secondInputField, AutocompleteFieldView secondDateField) {
        this.fragment = fragment;
        this.optionList = optionList;
        this.dateField = dateField;
        this.inputField = inputField;
        this.secondInputField = secondInputField;
        this.secondDateField = secondDateField;
    }

    @Override
    public final void onClick(View view) {
        // Swapping the two InputField or the two AutocompleteFieldView arguments would still compile, so
        // keep this order matched to the handler.
        AliasEntryFragment.handleFieldRowClick(this.fragment, this.optionList, this.dateField, this.inputField, this.secondInputField, this.secondDateField);
    }
}

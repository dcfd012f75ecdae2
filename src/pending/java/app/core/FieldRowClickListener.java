package app.core;

import android.view.View;

/**
 * Captures the option list and both date and input field pairs so one row click hands them all to
 * the fragment.
 */
public final class FieldRowClickListener implements View.OnClickListener {
    private AliasEntryFragment fragment;
    private OptionList optionList;
    private DatePickerField dateField;
    private InputField inputField;
    private InputField secondInputField;
    private DatePickerField secondDateField;

    public FieldRowClickListener(AliasEntryFragment fragment, OptionList optionList, DatePickerField dateField, InputField inputField, InputField secondInputField, DatePickerField secondDateField) {
        this.fragment = fragment;
        this.optionList = optionList;
        this.dateField = dateField;
        this.inputField = inputField;
        this.secondInputField = secondInputField;
        this.secondDateField = secondDateField;
    }

    @Override
    public final void onClick(View view) {
        // Swapping the two InputField or the two DatePickerField arguments would still compile, so
        // keep this order matched to the handler.
        AliasEntryFragment.handleFieldRowClick(this.fragment, this.optionList, this.dateField, this.inputField, this.secondInputField, this.secondDateField);
    }
}

/*
 * Shows field.value in one text box and the chosen option in an input below it. A tap anywhere on
 * the view opens a SearchDialogFragment that lists field.options, with details, extras and search
 * turned off. A pick is stored in selectedOption, shown in the input and reported through the
 * optional InputCallback. stripLeadingZeros is a separate static helper for amount text.
 */
package app.core;

import androidx.fragment.app.FragmentActivity;

import androidx.appcompat.widget.AppCompatEditText;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

final class OptionFieldView extends LinearLayout {

    TableHeader field;
    InputCallback changeListener;
    Option selectedOption;
    AppCompatEditText input;

    public OptionFieldView(Context context, TableHeader field, InputCallback listener) {
        super(context);
        this.field = field;
        this.changeListener = listener;

        inflate(getContext(), 2131493137, this);

        final AppCompatEditText valueEditText = findViewById(R.id.editTextValue);
        valueEditText.setTextColor(FormConfigUtil.getPrimaryColor());
        // field.value is shown only when it is not empty; the same value also becomes the picker's
        // title.
        if (CommonUtils.isNotEmpty(field.value)) {
            valueEditText.setText(field.value);
        }
        final AppCompatEditText editText = input = findViewById(R.id.editText);
        editText.setBackgroundDrawable(getResources().getDrawable(com.stripe.android.R.drawable.abc_edit_text_material));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchDialogFragment dialogFragment = new SearchDialogFragment();
                dialogFragment.showDetails = false;
                dialogFragment.showExtras = false;
                dialogFragment.searchEnabled = false;
                List<Object> items = new ArrayList<>();
                // Copies the options into a new list of Object for the dialog; a null
                // field.options throws here.
                items.addAll(field.options);
                dialogFragment.items = items;
                dialogFragment.selectionListener = new OptionSelectListener() {
                    @Override
                    public void onOptionSelected(Option object) {
                        selectedOption = object;
                        editText.setText(selectedOption.text);
                        if (changeListener != null) {
                            changeListener.onInputDone();
                        }
                    }
                };
                dialogFragment.title = field.value;
                // Hands the dialog the current pick, which is null until the first selection.
                dialogFragment.formItem = selectedOption;
                // The view must sit in a FragmentActivity; any other Context makes this cast throw
                // ClassCastException.
                FragmentActivity activity = (FragmentActivity) getContext();
                CommonUtils.showFragmentDialog(dialogFragment, activity, "selected_option_select_dialog");
            }
        });
    }

    /**
     * Drops leading zeros of an amount, keeping the one before a decimal point: "007" gives "7",
     * "0.5" stays.
     */
    static String stripLeadingZeros(String value) {
        String outcome = value;
        // "0007" gives "007", then "07", then "7", while "00.5" gives "0.5" and stops there. "0"
        // and the empty string come back unchanged, and a null value throws.
        if (outcome.length() > 1 && outcome.startsWith("0") && !outcome.startsWith("0."))
            outcome = stripLeadingZeros(outcome.replaceFirst("0", ""));
        return outcome;
    }
}

/*
 * Shows a choice field as a tappable row. Tapping it opens a SearchDialogFragment with search,
 * details and extras turned off, listing the field's options. A picked Option is stored in
 * selectedOption and its text shown in the selected_value view, then the optional InputCallback is
 * told. On the next tap, selectedOption goes back to the dialog as formItem, so the dialog
 * receives the current choice.
 */
package app.core;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

final class OptionView extends LinearLayout
{
    /**
     * Null until the user picks an option. It is handed to the dialog as formItem each time the
     * dialog opens.
     */
    Option selectedOption;
    InputCallback listener;
    TableHeader choiceField;
    
    public OptionView(final Context context, final TableHeader choiceField, final InputCallback listener) {
        super(context);
        this.choiceField = choiceField;
        this.listener = listener;
        inflate(this.getContext(), R.layout.dynamic_selected_option, this);
        final TextView valueView = this.findViewById(R.id.value);
        valueView.setTextColor(FormConfigUtils.getPrimaryColor());
        // A null or empty field value leaves the layout's own text in the value view.
        if (this.choiceField.value != null && !this.choiceField.value.isEmpty()) {
            valueView.setText(this.choiceField.value);
        }
        final TextView selectedView = this.findViewById(R.id.selected_value);
        selectedView.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.button_dropdown_light));
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                final SearchDialogFragment searchDialogFragment = new SearchDialogFragment();
                searchDialogFragment.showDetails = false;
                searchDialogFragment.showExtras = false;
                searchDialogFragment.searchEnabled = false;
                // The options are added to a new list, so the dialog's items list is not the
                // field's own options list.
                final List<Object> options = new ArrayList<Object>();
                options.addAll(OptionView.this.choiceField.options);
                searchDialogFragment.items = options;
                searchDialogFragment.selectionListener = new OptionSelectListener() {
                    @Override
                    public final void onOptionSelected(final Option o) {
                        // The result is stored before the text is set and the listener runs, so
                        // onInputDone already sees the new selectedOption.
                        OptionView.this.selectedOption = o;
                        selectedView.setText(OptionView.this.selectedOption.text);
                        // The callback is optional, and a null listener only skips the
                        // notification.
                        if (OptionView.this.listener != null) {
                            OptionView.this.listener.onInputDone();
                        }
                    }
                };
                // The field's value serves as both this row's label and the dialog's title.
                searchDialogFragment.title = OptionView.this.choiceField.value;
                searchDialogFragment.formItem = OptionView.this.selectedOption;
                // The context must be a FragmentActivity, or this cast fails.
                TravelUtils.showDialogFragment(searchDialogFragment, (FragmentActivity)OptionView.this.getContext(), "selected_option_select_dialog");
            }
        });
    }
}

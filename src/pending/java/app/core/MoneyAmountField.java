/*
 * Compound input for a money amount: a numeric edit field beside a currency label that opens a
 * searchable option dialog. The TableHeader supplies the options, with the first one preselected,
 * plus the regex and hint for the amount. Choosing in the dialog updates selectedOption and the
 * label, and focus changes strip leading zeros from the typed amount.
 */
package app.core;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

final class MoneyAmountField extends LinearLayout {

    /**
     * Source of the currency options, the hint text and the regex handed to the amount field.
     */
    TableHeader config;
    private InputCallback inputListener;
    AmountEditText amountEdit;
    Option selectedOption;

    public MoneyAmountField(Context context, TableHeader item,
                                final InputCallback inputFinishedListener) {
        super(context);

        // Set callback
        this.config = item;
        this.inputListener = inputFinishedListener;
        inflate(getContext(), R.layout.money_amount_layout, this);

        // Amount edit text view
        amountEdit = (AmountEditText) findViewById(R.id.amount);
        // Change input box style
        amountEdit.setBackgroundDrawable(CommonUtils.getTintedIcon(
                com.stripe.android.R.drawable.abc_edit_text_material, 0xFF8D8D8D));

        // Get a reference to available currency selection
        final EditTextView lblCurrency = (EditTextView) findViewById(R.id.currency);
        lblCurrency.setBackgroundDrawable(CommonUtils.getTintedIcon(
                com.stripe.android.R.drawable.abc_edit_text_material, FormConfigUtil.getPrimaryColor()));
        lblCurrency.setCompoundDrawablesWithIntrinsicBounds(null, null,
                CommonUtils.getTintedIcon(R.drawable.arrow_down,
                        FormConfigUtil.getPrimaryColor()), null);
        lblCurrency.setTextColor(FormConfigUtil.getPrimaryColor());

        // Set the currency code
        this.selectedOption = item.options.get(0);
        lblCurrency.setText(this.selectedOption.value);
        // Set listener for currency selection
        lblCurrency.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Display a dialog for selection
                SearchDialogFragment searchDialog = new SearchDialogFragment();
                searchDialog.showDetails = true;
                searchDialog.showExtras = false;
                // The dialog gets a new list holding the options, not config.options itself.
                List<Object> list = new ArrayList<>();
                list.addAll(config.options);
                searchDialog.items = list;
                searchDialog.searchEnabled = true;
                searchDialog.selectionListener = new OptionSelectListener() {
                    @Override
                    public void onOptionSelected(Option indexes) {
                        // Replaces the current option and shows its value; the next dialog opens
                        // with this option as formItem.
                        selectedOption = indexes;
                        lblCurrency.setText(selectedOption.value);
                    }
                };
                searchDialog.title = config.value;
                searchDialog.queryHintRes = R.string.search_options;
                searchDialog.formItem = selectedOption;
                // getContext must be a HostActivity, or the cast fails when the label is tapped.
                CommonUtils.showFragmentDialog(searchDialog, (HostActivity) getContext(),
                        "monetary_amount_select_dialog");
            }
        });

        // Configure amount edit text field
        amountEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        // The header regex and the finish callback go to the amount field together.
        amountEdit.setCursorMoveEnabled(config.regex, inputFinishedListener);
        // Runs on both gaining and losing focus, rewriting the trimmed text without leading zeros.
        amountEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Remove leading zeros on the amount
                amountEdit.setText(stripLeadingZeros(amountEdit.
                        getText().toString().trim()));
            }
        });

        // The header value is used as the hint, but only when it is not empty.
        if (CommonUtils.isNotEmpty(this.config.value))
            amountEdit.setHint(this.config.value);
    }

    /**
     * Removes one leading zero per call and recurses, stopping at a zero followed by a point:
     * "007" gives "07" then "7", "00.5" gives "0.5", and "0" becomes an empty string.
     */
    static String stripLeadingZeros(String value) {
        String outcome = value;
        // Match value and decide action, then execute recursively
        if (outcome.startsWith("0") && !outcome.startsWith("0."))
            outcome = stripLeadingZeros(outcome.replaceFirst("0", ""));
        return outcome;
    }
}

/*
 * Builds one table row as a LinearLayout: it inflates panel_table_row, then adds one input widget
 * per header into rowContainer, chosen from the header's response type. Each widget gets the
 * owner's InputCallback so that edits reach it. isValid checks every widget against the rule for
 * its type, and the owner supplies the remove button's listener.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.util.List;

final class TableInputView extends LinearLayout {
    private List<TableHeader> headers;
    LinearLayout rowContainer;
    private LinearLayout removeButton;
    private InputCallback callback;

    public TableInputView(Context context, List<TableHeader> list, InputCallback callback) {
        super(context);
        headers = list;
        this.callback = callback;
        inflate(getContext(), R.layout.panel_table_row, this);
        // In a layout preview only the inflated layout is shown, and rowContainer and removeButton
        // stay null.
        if (isInEditMode()) {
            return;
        }
        ImageView warningIcon = findViewById(R.id.iv_warning_icon);
        rowContainer = findViewById(R.id.row_container);
        removeButton = findViewById(R.id.remove_button_container);
        LinearLayout container = findViewById(R.id.footer_container);
        container.setBackgroundColor(Color.WHITE);
        warningIcon.setImageDrawable(CommonUtils.getWarningIcon());
        List<TableHeader> headers1 = headers;
        if (headers1 != null && !headers1.isEmpty()) {
            for (TableHeader header : headers) {
                boolean flag;
                // && binds tighter than ||, so this reads as a non-null header with an empty
                // response type, or numeric, or email; all three cases get a text field.
                if (header != null && (header.responseType == null || header.responseType.isEmpty())
                        || FormConfigUtil.isNumericResponse(header) || FormConfigUtil
                        .isEmailResponse(header)) {
                    flag = true;
                } else {
                    flag = false;
                }
                // The first matching test wins. A header that matches none of them adds no widget,
                // so the row can hold fewer children than there are headers.
                if (flag) {
                    rowContainer.addView(new TextInputView(getContext(), header, this.callback));
                } else if (FormConfigUtil.isScrollableMonetary(header)) {
                    rowContainer.addView(new MoneyAmountField(getContext(), header, this.callback));
                } else if (FormConfigUtil.isScrollableSelectedOption(header)) {
                    rowContainer.addView(new OptionFieldView(getContext(), header, this.callback));
                } else if (FormConfigUtil.isPhoneResponse(header)) {
                    // Phone and date widgets receive the callback through a setter instead of the
                    // constructor.
                    PhoneInputView phoneInputView = new PhoneInputView(getContext(), header);
                    phoneInputView.setCallback(this.callback);
                    rowContainer.addView(phoneInputView);
                } else if (FormConfigUtil.isDateResponse(header)) {
                    DateInputView dateView = new DateInputView(getContext(), header);
                    dateView.setTableInputCallback(this.callback);
                    rowContainer.addView(dateView);
                }
            }
        }
    }

    /**
     * Returns true only when every widget passes the rule for its type; other view types, and a
     * row with no widgets, count as valid. All children are checked even after a failure.
     */
    public final boolean isValid() {
        boolean isValid = true;
        for (int i = 0; i < rowContainer.getChildCount(); i++) {
            View view = rowContainer.getChildAt(i);
            if (view instanceof TextInputView) {
                TextInputView inputView = (TextInputView) view;
                // Email fields must satisfy CommonUtils.matchesPattern. Other text fields only
                // need something left after trimming, so a field holding only spaces fails.
                if (FormConfigUtil.isEmailResponse(inputView.fieldSpec)) {
                    if (!CommonUtils.matchesPattern(
                            inputView.editText.getText().toString().trim())) {
                        isValid = false;
                    }
                } else if (inputView.editText.getText().toString().trim().length() <= 0) {
                    isValid = false;
                }
            } else if (view instanceof MoneyAmountField) {
                String toString = MoneyAmountField.stripLeadingZeros(
                        ((MoneyAmountField) view).amountEdit.getText().toString().trim());
                // An amount that is empty after stripping, or that ends in a decimal point, fails.
                if (toString.length() <= 0 || toString.endsWith(".")) {
                    isValid = false;
                }
            } else if (view instanceof OptionFieldView) {
                if (((OptionFieldView) view).selectedOption == null) {
                    isValid = false;
                }
            } else if (view instanceof PhoneInputView) {
                PhoneInputView phoneInputView = (PhoneInputView) view;
                Phonenumber.PhoneNumber phoneNumber = phoneInputView.parsePhoneNumber();
                // A phone passes only when it parses and is valid for the home country's region.
                if (phoneNumber == null
                        || !phoneInputView.phoneUtil
                        .isValidNumberForRegion(phoneNumber, phoneInputView.homeCountry.Abbreviation)) {
                    isValid = false;
                }
            } else if (view instanceof DateInputView && !((DateInputView) view).hasDate()) {
                isValid = false;
            }
        }
        return isValid;
    }

    public final void setRemoveViewListener(View.OnClickListener onClickListener) {
        removeButton.setOnClickListener(onClickListener);
    }
}

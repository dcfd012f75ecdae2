/*
 * Builds a vertical form from a list of table headers, picking one input view per header by its
 * response type, and later checks those inputs for completeness. The constructor inflates the
 * layout, tints the header icon, and adds child views to fieldContainer. Each child is wired to
 * the same InputCallback, so every edit reaches one listener. isValid walks those children in
 * order and applies a rule per view type. setRemoveViewListener passes clicks on the remove
 * control to the caller.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.util.List;
import java.util.regex.Pattern;

final class FormFieldsView extends LinearLayout {
    /**
     * Holds the generated inputs; isValid reads only this container's children, so only views
     * added here are checked.
     */
    LinearLayout fieldContainer;
    private InputCallback callback;
    private List<TableHeader> items;
    private LinearLayout removeView;

    public FormFieldsView(Context context, List<TableHeader> list, InputCallback changeListener) {
        super(context);
        this.items = list;
        this.callback = changeListener;
        // Inflates the layout into this view itself, so the findViewById calls below search its
        // own children.
        inflate(getContext(), 2131558717, this);
        // In the layout editor no fields are built, and fieldContainer and removeView stay null.
        if (!isInEditMode()) {
            ImageView imageView = findViewById(2131362548);
            this.fieldContainer = findViewById(2131362547);
            this.removeView = findViewById(2131363066);
            LinearLayout linearLayout = findViewById(2131362638);
            getResources();
            linearLayout.setBackgroundColor(Color.WHITE);
            // mutate() gives this drawable its own state, so the color filter does not tint other
            // users of the same resource; SRC_IN keeps the icon's shape and replaces its color.
            Drawable icon = AppSession.context.getResources().getDrawable(2131231239).mutate();
            icon.setColorFilter(new PorterDuffColorFilter(-769226, PorterDuff.Mode.SRC_IN));
            imageView.setImageDrawable(icon);
            List<TableHeader> headers = this.items;
            // A null or empty list leaves the container empty, and isValid then returns true.
            if (headers != null && !headers.isEmpty()) {
                for (TableHeader tableHeader : this.items) {
                    // Headers with an empty or missing response type, numeric headers and email
                    // headers get a plain input. The first matching branch wins, and a header that
                    // matches no type adds no view.
                    if (tableHeader != null && (tableHeader.responseType == null || tableHeader.responseType.isEmpty()) || FormConfigUtils.isNumericResponse(tableHeader) || FormConfigUtils.isEmailResponse(tableHeader)) {
                        this.fieldContainer.addView(new InputFieldView(getContext(), tableHeader, this.callback));
                    } else if (FormConfigUtils.isScrollableMonetaryAmount(tableHeader)) {
                        this.fieldContainer.addView(new OptionFieldView(getContext(), tableHeader, this.callback));
                    } else if (FormConfigUtils.isScrollableSelectedOption(tableHeader)) {
                        this.fieldContainer.addView(new OptionView(getContext(), tableHeader, this.callback));
                    } else if (FormConfigUtils.isPhoneResponse(tableHeader)) {
                        PhoneInputView phoneInputView = new PhoneInputView(getContext(), tableHeader);
                        phoneInputView.setCallback(this.callback);
                        this.fieldContainer.addView(phoneInputView);
                    } else if (FormConfigUtils.isDateResponse(tableHeader)) {
                        DateInputView dateInputView = new DateInputView(getContext(), tableHeader);
                        dateInputView.setTableInputCallback(this.callback);
                        this.fieldContainer.addView(dateInputView);
                    }
                }
            }
        }
    }

    /**
     * Checks every child without stopping at the first failure and returns false if any one fails;
     * children of other types are skipped and count as valid.
     */
    public final boolean isValid() {
        boolean valid = true;
        for (int i = 0; i < this.fieldContainer.getChildCount(); i++) {
            View childAt = this.fieldContainer.getChildAt(i);
            if (childAt instanceof InputFieldView) {
                InputFieldView inputFieldView = (InputFieldView) childAt;
                if (FormConfigUtils.isEmailResponse(inputFieldView.field)) {
                    String email = inputFieldView.input.getText().toString().trim();
                    if (email == null || email.isEmpty() || !Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$").matcher(email).matches()) {
                        valid = false;
                    }
                } else if (inputFieldView.input.getText().toString().trim().length() <= 0) {
                    valid = false;
                }
            } else if (childAt instanceof OptionFieldView) {
                String amount = OptionFieldView.stripLeadingZeros(((OptionFieldView) childAt).input.getText().toString().trim());
                // The amount is checked after leading zeros are stripped; an empty amount or one
                // ending in a point, such as 12., is rejected.
                if (amount.length() <= 0 || amount.endsWith(".")) {
                    valid = false;
                }
            } else if (childAt instanceof OptionView) {
                if (((OptionView) childAt).selectedOption == null) {
                    valid = false;
                }
            } else if (childAt instanceof PhoneInputView) {
                PhoneInputView phoneInputView = (PhoneInputView) childAt;
                Phonenumber.PhoneNumber phoneNumber = phoneInputView.parsePhoneNumber();
                // The number fails if it cannot be parsed, or if it is not valid for the home
                // country's region code.
                if (phoneNumber == null || !phoneInputView.phoneUtil.isValidNumberForRegion(phoneNumber, phoneInputView.homeCountry.Abbreviation)) {
                    valid = false;
                }
            } else if (childAt instanceof DateInputView) {
                if (!((DateInputView) childAt).hasDate()) {
                    valid = false;
                }
            }
        }
        return valid;
    }

    /**
     * Takes effect only once the constructor has run outside edit mode, because removeView is
     * assigned there.
     */
    public final void setRemoveViewListener(View.OnClickListener onClickListener) {
        this.removeView.setOnClickListener(onClickListener);
    }
}

/*
 * Phone number input made of a caption, a country-code field and a number field. On setup it turns
 * the country list into "+code" options using libphonenumber. Tapping the code field opens a
 * picker, and the choice sets selectedCountry and homeCountry. Each edit of the number field calls
 * the listener's onInputDone, and parsePhoneNumber parses the typed text against homeCountry's
 * region.
 */
package app.core;

import androidx.appcompat.widget.AppCompatEditText;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.util.ArrayList;
import java.util.List;

final class PhoneInputView extends LinearLayout implements TextWatcher {

    PhoneNumberUtil phoneUtil;

    /**
     * The option chosen in the country-code dialog; in this code only PhoneCountryCallback sets
     * it.
     */
    Option selectedCountry;

    /**
     * Country matching the chosen option; parsePhoneNumber returns null while it is null.
     */
    Country homeCountry;
    InputCallback listener;
    /**
     * Dialog items: plain section-header strings mixed with Option entries whose value is a
     * dialing code such as "+1".
     */
    List<Object> countryItems = new ArrayList<>();
    private AppCompatEditText phoneField;
    /**
     * True for the table-header constructor: the label becomes the number field's hint instead of
     * a visible caption.
     */
    private boolean useHint = false;
    private String value;

    public PhoneInputView(Context context, QuestionType question) {
        super(context);
        value = question.value;
        init();
    }

    public PhoneInputView(Context context, TableHeader header) {
        super(context);
        value = header.value;
        // Must be set before init(), which reads it to choose between the hint and the caption.
        useHint = true;
        init();
    }

    public final void setCallback(InputCallback callback) {
        listener = callback;
    }

    private void init() {
        inflate(getContext(), R.layout.phone_input_layout, this);
        LinearLayout linearLayout = findViewById(R.id.phone_layout);
        AppCompatEditText editTextView = findViewById(R.id.caption);
        phoneField = findViewById(R.id.phone_number_input);
        phoneField.setBackgroundDrawable(getResources().getDrawable(com.stripe.android.R.drawable.abc_edit_text_material));
        AppCompatEditText countryCode = findViewById(R.id.country_code);
        countryCode.setBackgroundDrawable(CommonUtils.getTintedIcon(com.stripe.android.R.drawable.abc_edit_text_material, FormConfigUtil.getPrimaryColor()));
        countryCode.setCompoundDrawablesWithIntrinsicBounds(null, null, CommonUtils.getTintedIcon(R.drawable.ic_spinner_src, FormConfigUtil.getPrimaryColor()), null);
        countryCode.setTextColor(FormConfigUtil.getPrimaryColor());
        if (useHint) {
            phoneField.setHint(value);
            editTextView.setVisibility(GONE);
        } else {
            int dimension = (int) getContext().getResources().getDimension(R.dimen.baseListPadding);
            linearLayout.setPadding(dimension, dimension, dimension, dimension);
            editTextView.setText(value);
            editTextView.setVisibility(VISIBLE);
        }
        // Created before the loop because addCountryCode needs it to look up dialing codes.
        phoneUtil = PhoneNumberUtil.createInstance(getContext());
        // Section headers are kept as plain strings; countries become "+code" options
        for (Object obj : FormConfigUtil.buildCountryOptions(CommonUtils.clone(CountryRepository.getInstance().countries), true, true)) {
            if (obj instanceof String) {
                countryItems.add(obj);
            } else if (obj instanceof LookupItem) {
                LookupItem entry = (LookupItem) obj;
                // A LookupItem holds an ISO3 code in item, and its own name replaces the country's
                // name in the option.
                addCountryCode(CountryRepository.getInstance().findByIso3(entry.item), entry);
            } else if (obj instanceof Country) {
                addCountryCode((Country) obj, null);
            }
        }
        phoneField.addTextChangedListener(this);
        countryCode.setOnClickListener(new PhoneCountryClickListener(this, countryCode));
    }

    public final void afterTextChanged(Editable editable) {
        if (listener != null) {
            listener.onInputDone();
        }
    }

    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    private void addCountryCode(Country country, LookupItem entry) {
        if (country != null) {
            // Abbreviation is used as the libphonenumber region; an unknown region gives 0 and is
            // skipped. For example, "US" gives 1 and the value "+1".
            int countryCodeForRegion = phoneUtil.getCountryCodeForRegion(country.Abbreviation);
            if (countryCodeForRegion > 0) {
                Option option = new Option();
                if (entry != null) {
                    option.text = entry.name;
                } else {
                    option.text = country.Name;
                }
                option.value = "+" + String.valueOf(countryCodeForRegion);
                countryItems.add(option);
            }
        }
    }

    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    final Phonenumber.PhoneNumber parsePhoneNumber() {
        try {
            // Returns null when no country is picked or the number field is empty.
            if (homeCountry != null && CommonUtils.isNotEmpty(phoneField.getText().toString())) {
                return phoneUtil.parse(phoneField.getText().toString(), homeCountry.Abbreviation);
            }
            return null;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }
}

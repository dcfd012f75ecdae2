/*
 * Address step of the passport entry flow. It adds address lines, city, state, postcode and
 * country of residence to PassportEntryActivity. onCreate binds the fields and fills them from
 * paxRecord. validateInput, isFormEmpty and buildPassportRecord each start from the parent's
 * result and then add the address fields. The country can only be picked through a dialog, which
 * writes the chosen name back into countryField2 via CitizenshipCallback.
 */
package app.core;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class AddressFormFragment2 extends PassportEntryActivity {
    /**
     * Package-private so CitizenshipClickListener and CitizenshipCallback can read and set it.
     */
    TextInputEditText countryField2;
    private TextInputEditText address1Field;
    private TextInputLayout address1Layout;
    private TextInputEditText address2Field;
    private TextInputEditText cityField;
    private TextInputEditText stateField;
    private TextInputEditText zipField;
    private TextInputLayout countryLayout2;

    public final void onCreate(Bundle bundle) {
        super.initLayout(bundle, R.layout.address_form_layout2);
        // Makes sure a session exists before showTips is read.
        if (BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }
        // The fields are bound only here, and validateInput, isFormEmpty and buildPassportRecord
        // read them, so those methods rely on this branch having run.
        if (!BookingSession.instance.showTips) {
            address1Layout = (TextInputLayout) getContainer().findViewById(R.id.address_layout1);
            countryLayout2 = (TextInputLayout) getContainer().findViewById(R.id.country_of_residence_layout2);
            address1Field = (TextInputEditText) getContainer().findViewById(R.id.address_field1);
            address2Field = (TextInputEditText) getContainer().findViewById(R.id.address_field2);
            cityField = (TextInputEditText) getContainer().findViewById(R.id.city_field);
            stateField = (TextInputEditText) getContainer().findViewById(R.id.state_field);
            zipField = (TextInputEditText) getContainer().findViewById(R.id.zip_field);
            countryField2 = (TextInputEditText) getContainer().findViewById(R.id.country_of_residence_field2);
            zipField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    // IME action "next": open the country picker if no country is chosen yet
                    if (i != 5) {
                        return false;
                    }
                    if (countryField2.getText().toString().length() == 0) {
                        countryField2.performClick();
                    }
                    // Returning true consumes the action, so focus does not move on by itself.
                    return true;
                }
            });
            // A null key listener blocks typing, so the country comes only from the picker.
            countryField2.setKeyListener(null);
            countryField2.setOnClickListener(new CitizenshipClickListener(this));
            // Only non-null saved values are copied in; null ones leave a field as laid out.
            if (paxRecord != null) {
                if (paxRecord.address1 != null) {
                    address1Field.setText(paxRecord.address1);
                }
                if (paxRecord.address2 != null) {
                    address2Field.setText(paxRecord.address2);
                }
                if (paxRecord.city != null) {
                    cityField.setText(paxRecord.city);
                }
                if (paxRecord.state != null) {
                    stateField.setText(paxRecord.state);
                }
                if (paxRecord.zipPostcode != null) {
                    zipField.setText(paxRecord.zipPostcode);
                }
                if (paxRecord.home_country != null) {
                    countryField2.setText(paxRecord.home_country);
                }
            }
        }
    }

    public final boolean validateInput() {
        boolean validateInput = super.validateInput();
        String trim = address1Field.getText().toString().trim();
        String trim2 = countryField2.getText().toString().trim();
        // z stays false unless the country is filled, and then it takes the running result. For
        // example, a parent result of true, address "1 Main St" and country "France" give true,
        // while an empty address makes the result false.
        boolean z = false;
        if (trim.length() == 0) {
            super.applyError(address1Field, address1Layout, true, validateInput);
            validateInput = false;
        } else {
            super.applyError(address1Field, address1Layout, false, validateInput);
        }
        if (trim2.length() == 0) {
            super.applyError(countryField2, countryLayout2, true, validateInput);
        } else {
            z = validateInput;
            super.applyError(countryField2, countryLayout2, false, validateInput);
        }

        return z;
    }

    /**
     * Empty only if the parent form is empty and all six address fields are blank after trimming.
     */
    protected final boolean isFormEmpty() {
        boolean isFormEmpty = super.isFormEmpty();
        String trim = address1Field.getText().toString().trim();
        String trim2 = address2Field.getText().toString().trim();
        String trim3 = cityField.getText().toString().trim();
        String trim4 = stateField.getText().toString().trim();
        String trim5 = zipField.getText().toString().trim();
        String trim6 = countryField2.getText().toString().trim();
        if (!isFormEmpty || trim.length() != 0 || trim2.length() != 0 || trim3.length() != 0 || trim4.length() != 0 || trim6.length() != 0 || trim5.length() != 0) {
            return false;
        }
        return true;
    }

    /**
     * The six address fields are cleared first, so a blank input always ends up null whatever the
     * parent set.
     */
    public final PassportDict buildPassportRecord() {
        PassportDict passportRecord = super.buildPassportRecord();
        passportRecord.address1 = null;
        passportRecord.address2 = null;
        passportRecord.city = null;
        passportRecord.state = null;
        passportRecord.zipPostcode = null;
        passportRecord.home_country = null;
        String trim = address1Field.getText().toString().trim();
        if (trim.length() > 0) {
            passportRecord.address1 = trim;
        }
        String trim2 = address2Field.getText().toString().trim();
        if (trim2.length() > 0) {
            passportRecord.address2 = trim2;
        }
        String trim3 = cityField.getText().toString().trim();
        if (trim3.length() > 0) {
            passportRecord.city = trim3;
        }
        String trim4 = stateField.getText().toString().trim();
        if (trim4.length() > 0) {
            passportRecord.state = trim4;
        }
        String trim5 = zipField.getText().toString().trim();
        if (trim5.length() > 0) {
            passportRecord.zipPostcode = trim5;
        }
        String trim6 = countryField2.getText().toString().trim();
        if (trim6.length() > 0) {
            passportRecord.home_country = trim6;
        }
        return passportRecord;
    }

    /**
     * Posted to run on the UI thread after current work: it scrolls down and focuses the first
     * address line.
     */
    public final void focusPassportNumber() {
        toolbarLayout.post(new Runnable() {
            public final void run() {
                toolbarLayout.scrollInDirection(View.FOCUS_DOWN);
                address1Field.requestFocusFromTouch();
            }
        });
    }
}

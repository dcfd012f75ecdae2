/*
 * Address step of the passport form: binds the address inputs, prefills them from the inherited
 * passportData, and extends the base form's validation, emptiness check and data building to the
 * address fields. Each override first calls the superclass version and combines its result with
 * the address fields. The country field takes no typing; CountryPickerClickListener reads it and
 * CountryPickedListener writes the selected value back into it. The other methods read the views
 * bound in onCreate, so they depend on that binding having run.
 */
package app.core;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class AddressFormFragment extends PassportFormActivity {

    private TextInputEditText address1Field;
    private TextInputLayout address1Layout;
    private TextInputEditText address2Field;
    private TextInputEditText cityField;
    private TextInputEditText stateField;
    private TextInputEditText zipField;
    /**
     * Package-visible so the picker listeners can read its text and write the selected country
     * into it.
     */
    TextInputEditText countryField;
    private TextInputLayout countryLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Base setup runs first with this step's layout resource; the view lookups below follow
        // it.
        super.setupLayout(savedInstanceState, 2131558647);
        // The session singleton is created on demand from the shared context, so the sessionReady
        // check never reads null.
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        // Views are bound and prefilled only while the session is not ready; when sessionReady is
        // true, every view field stays null.
        if (!AppSession.instance.sessionReady) {
            this.address1Layout = getContainer().findViewById(2131363300);
            this.countryLayout = getContainer().findViewById(2131363303);
            this.address1Field = getContainer().findViewById(2131362327);
            this.address2Field = getContainer().findViewById(2131362328);
            this.cityField = getContainer().findViewById(2131362329);
            this.stateField = getContainer().findViewById(2131362341);
            this.zipField = getContainer().findViewById(2131362340);
            this.countryField = getContainer().findViewById(2131362330);
            this.zipField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    // Next on the zip keyboard is always consumed, so focus does not move on; when
                    // the country is still blank, the press opens the picker instead. Other
                    // actions return false and keep their default handling.
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        // Opens the country picker when no country has been chosen yet
                        if (countryField.getText().toString().length() == 0) {
                            countryField.performClick();
                        }
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            // With a null key listener the keyboard cannot edit this field, so the country comes
            // only from the picker dialog.
            this.countryField.setKeyListener(null);
            this.countryField.setOnClickListener(new CountryPickerClickListener(this));
            // Only non-null stored values are copied; a null leaves that field's current text in
            // place.
            if(passportData != null) {
                String home;

                home = passportData.address1;
                if(home != null) {
                    this.address1Field.setText(home);
                }

                home = passportData.address2;
                if(home != null) {
                    this.address2Field.setText(home);
                }

                home = passportData.city;
                if(home != null) {
                    this.cityField.setText(home);
                }

                home = passportData.state;
                if(home != null) {
                    this.stateField.setText(home);
                }

                home = passportData.zipPostcode;
                if(home != null) {
                    this.zipField.setText(home);
                }

                home = passportData.home_country;
                if(home != null) {
                    this.countryField.setText(home);
                }
            }
        }
    }

    /**
     * Checks whether the form can be submitted
     * @return <code>true</code> if all the form fields are correctly populated, <code>false</code> otherwise
     */
    @Override
    public final boolean validateFields() {
        boolean valid = super.validateFields();
        String address1 = this.address1Field.getText().toString().trim();
        String country = this.countryField.getText().toString().trim();
        if(address1.length() == 0) {
            // The last argument is the validity before this field is counted. With a valid base
            // and both fields blank, address1 gets true and country gets false.
            super.showFieldError(this.address1Field, this.address1Layout, true, valid);
            valid = false;
        }
        else {
            super.showFieldError(this.address1Field, this.address1Layout, false, valid);
        }
        if(country.length() == 0) {
            super.showFieldError(this.countryField, this.countryLayout, true, valid);
            valid = false;
        }
        else {
            super.showFieldError(this.countryField, this.countryLayout, false, valid);
        }
        return valid;
    }

    /**
     * Checks whether the form has no input
     * @return Whether the form is empty
     */
    @Override
    protected final boolean isFormEmpty() {
        // The form is empty only when the base form is empty and all six address inputs are blank
        // after trimming, so whitespace-only text counts as empty.
        boolean isEmpty = super.isFormEmpty();
        String address1 = this.address1Field.getText().toString().trim();
        String address2 = this.address2Field.getText().toString().trim();
        String city = this.cityField.getText().toString().trim();
        String state = this.stateField.getText().toString().trim();
        String country = this.countryField.getText().toString().trim();
        String zip = this.zipField.getText().toString().trim();
        return isEmpty && address1.length() == 0 && address2.length() == 0 && city.length() == 0 && state.length() == 0 && country.length() == 0 && zip.length() == 0;
    }

    /**
     * Initializes {@link PassportData} from the values in the form input fields
     *
     * @return A populated passport data instance
     */
    @Override
    public final PassportData buildPassportData() {
        PassportData passportData = super.buildPassportData();
        // All six address values are cleared first, so a field left blank yields null rather than
        // whatever the returned object already held.
        passportData.address1 = null;
        passportData.address2 = null;
        passportData.city = null;
        passportData.state = null;
        passportData.zipPostcode = null;
        passportData.home_country = null;
        // Each value is stored trimmed and only if non-empty: "  Main St " becomes "Main St",
        // while "   " stays null.
        String address1 = this.address1Field.getText().toString().trim();
        if(address1.length() > 0) {
            passportData.address1 = address1;
        }

        String address2 = this.address2Field.getText().toString().trim();
        if(address2.length() > 0) {
            passportData.address2 = address2;
        }

        String city = this.cityField.getText().toString().trim();
        if(city.length() > 0) {
            passportData.city = city;
        }

        String state = this.stateField.getText().toString().trim();
        if(state.length() > 0) {
            passportData.state = state;
        }

        String zip = this.zipField.getText().toString().trim();
        if(zip.length() > 0) {
            passportData.zipPostcode = zip;
        }

        String country = this.countryField.getText().toString().trim();
        if(country.length() > 0) {
            passportData.home_country = country;
        }
        return passportData;
    }

    /**
     * Scrolls the form down and focuses the first address field
     */
    @Override
    public final void focusPassportNumber() {
        super.pictureView.post(new Runnable() {
            @Override
            public final void run() {
                pictureView.fullScroll(View.FOCUS_DOWN);
                address1Field.requestFocusFromTouch();
            }
        });
    }
}

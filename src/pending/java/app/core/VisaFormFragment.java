/*
 * Visa step of the passport entry flow. onCreate binds the visa type and number fields and sets
 * their state from paxRecord. Tapping the type field opens a sheet whose choices show the number
 * field, start a scanner, or mark the visa as not required. validateInput and buildPassportRecord
 * act on which visa views are visible, so visibility holds the form's state.
 */
package app.core;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class VisaFormFragment extends PassportEntryActivity {
    /**
     * Package-private so the sheet listeners can set text and visibility directly.
     */
    LinearLayout visaNumberContainer;
    TextInputEditText visaNumberField;
    TextInputEditText visaTypeField;
    private View visaSection;
    private TextInputLayout visaNumberLayout;
    private TextInputLayout visaTypeLayout;
    /**
     * MRZ from a scanned visa; it is written to the record only while the number field is shown.
     */
    String visaMrz;

    public void onCreate(Bundle bundle) {
        super.initLayout(bundle, R.layout.visa_form_layout);
        if (BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }
        // The views are bound only here, and the other methods use them, so they rely on this
        // branch having run.
        if (!BookingSession.instance.showTips) {
            visaSection = getContainer().findViewById(R.id.visa_section);
            visaTypeLayout = (TextInputLayout) visaSection.findViewById(R.id.visa_type_layout);
            visaNumberLayout = (TextInputLayout) visaSection.findViewById(R.id.visa_number_layout);
            visaNumberField = (TextInputEditText) visaSection.findViewById(R.id.visa_number_field);
            visaNumberContainer = (LinearLayout) visaSection.findViewById(R.id.visa_number_container);
            visaNumberContainer.setVisibility(View.GONE);
            visaTypeField = (TextInputEditText) visaSection.findViewById(R.id.visa_type_field);
            visaTypeField.setKeyListener(null);
            visaTypeField.setOnClickListener(new VisaClickListener(this));
            if (paxRecord != null) {
                visaMrz = paxRecord.visaMrz;
                // A saved visa number wins: the type reads "visa required", the number is
                // restored, and returning early skips the visa-free check.
                if (CommonUtils.isNotEmpty(paxRecord.visaNumber)) {
                    visaNumberContainer.setVisibility(View.VISIBLE);
                    SpannableString spannableString = new SpannableString(getString(R.string.visa_required));
                    spannableString.setSpan(new ForegroundColorSpan(FormConfigUtil.getPrimaryColor()), 0, spannableString.length(), 0);
                    visaTypeField.setText(spannableString);
                    visaNumberField.setText(paxRecord.visaNumber);
                    return;
                }
                visaNumberContainer.setVisibility(View.GONE);
                // With no saved number, a citizen country for which isVisaFree is true shows the
                // section preset to "not required"; any other country hides the whole section.
                if (FormConfigUtil.isVisaFree(paxRecord.citizenCountry)) {
                    SpannableString spannableString = new SpannableString(getString(R.string.visa_not_required));
                    spannableString.setSpan(new ForegroundColorSpan(FormConfigUtil.getPrimaryColor()), 0, spannableString.length(), 0);
                    visaTypeField.setText(spannableString);
                    visaSection.setVisibility(View.VISIBLE);
                    return;
                }
                visaSection.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Checks run only while the section is shown. The type must not be blank, and a shown number
     * needs at least 5 characters after trimming, so "A123" fails and "A1234" passes.
     */
    public final boolean validateInput() {
        boolean validateInput = super.validateInput();
        if (visaSection.getVisibility() == View.VISIBLE) {
            if (visaTypeField.getText().toString().trim().length() == 0) {
                super.applyError(visaTypeField, visaTypeLayout, true, validateInput);
                validateInput = false;
            } else {
                super.applyError(visaTypeField, visaTypeLayout, false, validateInput);
            }
            if (visaNumberContainer.getVisibility() == View.VISIBLE) {
                if (visaNumberField.getText().toString().trim().length() < 5) {
                    super.applyError(visaNumberField, visaNumberLayout, true, validateInput);
                    validateInput = false;
                } else {
                    super.applyError(visaNumberField, visaNumberLayout, false, validateInput);
                }
            }
        }
        return validateInput;
    }

    public final PassportDict buildPassportRecord() {
        PassportDict passportRecord = super.buildPassportRecord();
        passportRecord.visaNumber = null;
        passportRecord.visaMrz = null;
        // Number and MRZ stay null unless both the section and the number container are visible,
        // so a hidden number is never submitted.
        if (!(visaSection.getVisibility() != View.VISIBLE || visaNumberContainer.getVisibility() != View.VISIBLE)) {
            String trim = visaNumberField.getText().toString().trim();
            if (trim.length() > 0) {
                passportRecord.visaNumber = trim;
            }
            passportRecord.visaMrz = visaMrz;
        }
        return passportRecord;
    }

    /**
     * Applies the same isVisaFree test as onCreate to the new country, leaving the type and number
     * text unchanged.
     */
    protected final void setCountry(String str) {
        super.setCountry(str);
        visaSection = getContainer().findViewById(R.id.visa_section);
        if (FormConfigUtil.isVisaFree(str)) {
            visaSection.setVisibility(View.VISIBLE);
        } else {
            visaSection.setVisibility(View.GONE);
        }
    }

    /**
     * Any other activity result resets the visa choice: type and number are cleared, the MRZ is
     * dropped and the number field is hidden. A visa that a scanner left in the session is then
     * taken, once: "required" with its number and MRZ.
     */
    protected final void handleOtherResult(int i, int i2, Intent intent) {
        super.handleOtherResult(i, i2, intent);
        if (BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }
        ScannedVisa scannedVisa = BookingSession.instance.profile;
        visaTypeField.setText(null);
        visaNumberField.setText(null);
        visaMrz = null;
        visaNumberContainer.setVisibility(View.GONE);
        if (scannedVisa != null) {
            BookingSession.instance.profile = null;
            // showVisaSheet clears visaMrz, so the scanned MRZ must be assigned after it.
            showVisaSheet();
            visaNumberField.setText(scannedVisa.visaNumber);
            visaMrz = scannedVisa.visaMrz;
        }
        // Lets picture capture run again after CameraMenuItemListener blocked it for the scan.
        allowPictureCapture = true;
    }

    /**
     * Switches to "visa required": sets the type text, drops any MRZ, shows the number field and
     * schedules a scroll. Any number text is left as it is.
     */
    final void showVisaSheet() {
        SpannableString spannableString = new SpannableString(getString(R.string.visa_required));
        spannableString.setSpan(new ForegroundColorSpan(FormConfigUtil.getPrimaryColor()), 0, spannableString.length(), 0);
        visaTypeField.setText(spannableString);
        visaMrz = null;
        visaNumberContainer.setVisibility(View.VISIBLE);
        // new Handler() binds to the calling thread's looper, so this must run on the UI thread.
        new Handler().post(new ScrollToTopRunnable(this));
    }
}

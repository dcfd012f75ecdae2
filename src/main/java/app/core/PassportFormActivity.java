/*
 * Base form for entering or editing one passenger's passport data, filled from a stored record,
 * from a scan held in the session, or by hand. setupLayout wires the inputs to date and country
 * pickers, prefills them and locks them when MRZ data is present. The header button validates the
 * form, then either leaves or asks to save. The photo travels through static fields that the
 * picture tasks write and buildPassportData reads, and onActivityResult feeds picked or captured
 * images into PictureCaptureCallback. The PassportFormHost getters and state methods let
 * validateFields mark empty inputs.
 */
package app.core;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.MimeTypeMap;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

abstract class PassportFormActivity extends BaseToolbarActivity
        implements PassportFormHost
{
    protected TextInputEditText surNameField;
    protected TextInputEditText passportNumberField;
    protected TextInputEditText issuingAuthorityField;
    protected TextInputEditText givenNameField;
    protected TextInputEditText expiryDateField;
    protected TextInputEditText citizenshipField;
    protected TextInputEditText birthDateField;
    protected RadioButton femaleRadio;
    protected RadioButton maleRadio;

    /**
     * Read from the "action" intent extra. "Add", in any case, means a new passenger; any other
     * value is handled as an edit.
     */
    String action = "";
    /**
     * False while a camera or gallery request is outstanding. onResume resets AppSession
     * pendingRefresh only while this is true.
     */
    protected boolean awaitingResult = true;
    /**
     * The stored record being edited, loaded by the id in the "editPaxDict" extra; null for a new
     * passenger.
     */
    protected PassportData passportData;
    protected NestedScrollView pictureView;
    /**
     * When the camera was opened. onSaveInstanceState keeps it under "camera_open_date", and
     * PictureDisplayTask uses it to compute the capture duration.
     */
    Date cameraOpenDate;

    /**
     * Static so the picture tasks can write it and it outlives a recreated activity. onDestroy
     * resets photo, duration and timestamp unless the activity is recreated, otherwise the next
     * form would start with the previous photo.
     */
    static Bitmap photoBitmap;
    /**
     * Set to false by a scanned photo or by a stored record's flag. When false, the header image
     * loses its click listener.
     */
    private boolean canEditPicture = true;
    /**
     * ISO 8601 duration text such as "PT20S", written together with the photo.
     */
    static String duration;
    /**
     * Photo time in "yyyy-MM-dd'T'HH:mm:ss.SSSZ" form.
     */
    static String timestamp;

    private RadioGroup genderGroup;
    private RadioButton unspecifiedGenderRadio;

    /**
     * Scan result handed over through the session's paymentForm slot.
     */
    private ScannedPassport scanData;
    /**
     * From the "allowEditState" extra. In edit mode, false locks citizenship and turns the delete
     * row into a refusal message.
     */
    private boolean allowEditState = true;
    private TextInputLayout surNameLayout;
    private TextInputLayout givenNameLayout;
    private TextInputLayout passportNumberLayout;
    private TextInputLayout issuingAuthorityLayout;
    private TextInputLayout expiryDateLayout;
    private TextInputLayout citizenshipLayout;
    private TextInputLayout birthDateLayout;
    /**
     * Created once per activity and reused by every picture result in onActivityResult.
     */
    private TextWatcherHolder.FieldListener pickListener = new PictureCaptureCallback(this);

    /**
     * Builds and prefills the form; almost all of it is skipped when
     * AppSession.instance.sessionReady is set. Order matters: views are looked up before
     * prefilling, prefilling runs before the MRZ lock and the Add/edit branch, and the scroll and
     * app bar collapse are posted last.
     */
    @Override
    final void setupLayout(Bundle savedInstanceState, int layoutId) {
        PassportFormActivity activity = this;
        super.enableCollapsingToolbar();
        super.setupLayout(savedInstanceState, layoutId);
        // The keyboard stays hidden on entry, and the window resizes when the keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if(AppSession.instance == null)
            AppSession.instance = new AppSession(AppSession.context);

        // Everything below runs only while sessionReady is false. Otherwise only the work done by
        // super.setupLayout applies.
        if (!AppSession.instance.sessionReady) {
            pictureView = findViewById(R.id.prepare_receipt_header);
            if (savedInstanceState != null) {
                if (savedInstanceState.containsKey("camera_open_date")) {
                    // -1 marks a missing value. Any other stored time restores cameraOpenDate
                    // after the activity is recreated.
                    long timestamp = savedInstanceState.getLong("camera_open_date", -1);
                    if (timestamp != -1) {
                        this.cameraOpenDate = new Date();
                        this.cameraOpenDate.setTime(timestamp);
                    }
                }
            }
            if (getIntent() != null) {
                if (getIntent().hasExtra("action")) action = getIntent().getStringExtra
                        ("action");
                // PassportDao is asked for the "PASSPORT" record with that id. A missing long
                // extra is passed as -1.
                if(getIntent().hasExtra("editPaxDict"))
                    passportData = PassportDao.getPassport("PASSPORT", getIntent()
                        .getLongExtra("editPaxDict",-1),DatabaseManager2.database);
                if(getIntent().hasExtra("allowEditState")){
                    allowEditState = getIntent().getBooleanExtra("allowEditState",
                            true);
                }
                if(AppSession.instance == null)
                    AppSession.instance = new AppSession(AppSession.context);
                // Read and then nulled in the session, so the scan prefills this form only and not
                // a later one.
                scanData = AppSession.instance.paymentForm;
                if(AppSession.instance == null)
                    AppSession.instance = new AppSession(AppSession.context);
                AppSession.instance.paymentForm = null;
            }
            // The flag starts empty; setCitizenCountry replaces it once a citizenship is known.
            setCountryFlag(null);
            TextView mrzLabel = (TextView) getContainer().findViewById(R.id.nfc_state_label);
            genderGroup = getContainer().findViewById(R.id.mb_gender_radio_group);
            LinearLayout deleteLayoutHolder = getContainer().findViewById(R.id.delete_layout);
            // A click on the header image opens the picture source choice. The listener is removed
            // further down when canEditPicture is false.
            expandedImage.setOnClickListener(new PictureSourceClickListener(this));
            surNameLayout = getContainer().findViewById(R.id.PaymentSurname_Layout);
            givenNameLayout = getContainer().findViewById(R.id.PaymentGivenName_Layout);
            birthDateLayout = getContainer().findViewById(R.id.PaymentBirthdate_Layout);
            passportNumberLayout = getContainer().findViewById(R.id.PaymentPassportNumber_Layout);
            citizenshipLayout = getContainer().findViewById(R.id.PaymentNationality_Layout);
            expiryDateLayout = getContainer().findViewById(R.id.PaymentPassportExpirationDate_Layout);
            issuingAuthorityLayout = getContainer().findViewById(R.id.PaymentPassportIssueCountry_Layout);
            surNameField = getContainer().findViewById(R.id.PaymentSurnameEditText);
            givenNameField = getContainer().findViewById(R.id.PaymentGivenNameEditText);
            // On Next from the given name, an empty birth date opens its picker, since that field
            // cannot be typed into. A filled birth date moves focus on to the passport number.
            givenNameField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        String birthdata = activity.birthDateField.getText().toString();
                        if (birthdata.length() == 0) {
                            activity.birthDateField.performClick();
                        } else {
                            activity.passportNumberField.requestFocusFromTouch();
                        }
                        return true;
                    }
                    return false;
                }
            });
            passportNumberField = getContainer().findViewById(R.id.PaymentPassportNumberEditText);
            // On Next, an empty citizenship opens its country picker. A filled one still consumes
            // the action by returning true.
            passportNumberField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        String birthdata = activity.citizenshipField.getText().toString();
                        if (birthdata.length() == 0) {
                            activity.citizenshipField.performClick();
                        }
                        return true;
                    }
                    return false;
                }
            });
            expiryDateField = getContainer().findViewById(R.id.PaymentPassportExpirationDateEditText);
            // A null key listener makes the date and country inputs click-only; their values come
            // from the pickers.
            expiryDateField.setKeyListener(null);
            citizenshipField = getContainer().findViewById(R.id.PaymentNationalityEditText);
            expiryDateField.setOnClickListener(new ExpiryDateClickListener(this));
            birthDateField = getContainer().findViewById(R.id.PaymentBirthdateEditText);
            birthDateField.setKeyListener(null);
            birthDateField.setOnClickListener(new BirthDateClickListener(this));
            issuingAuthorityField = getContainer().findViewById(R.id.PaymentPassportIssueCountryEditText);
            issuingAuthorityField.setKeyListener(null);
            issuingAuthorityField.setOnClickListener(new IssuingAuthorityClickListener(this));
            citizenshipField.setKeyListener(null);
            // The citizenship picker: the chosen country's flag and name are shown (setCitizenCountry),
            // the name is turned back into an ISO3 code when the passport is built.
            citizenshipField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CountryPickerDialog2 cpd = new CountryPickerDialog2();
                    if (activity.citizenshipField.getText().length() > 0)
                        cpd.selectedCode = CountryRepository2.getIso3ByName(activity.citizenshipField.getText().toString());
                    cpd.title = AppSession.context.getString(R.string.country_of_citizenship);
                    cpd.hintResId = R.string.search_country;
                    // Only the code is passed on: setCitizenCountry looks up both the flag and the
                    // name from it.
                    cpd.callback = (code, name) -> activity.setCitizenCountry(code);
                    TravelUtils.showDialogFragment(cpd, activity, "select_country_of_citizenship_dialog");
                }
            });
            femaleRadio = getContainer().findViewById(R.id.mb_gender_female);
            femaleRadio.setBackgroundColor(
                    ContextCompat.getColor(this,
                            R.color.mb_input_border_color));
            // A checked radio gets the configured primary color and an unchecked one the input
            // border color. The male radio below works the same way.
            femaleRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked)
                        activity.femaleRadio.setBackgroundColor(FormConfigUtils.getPrimaryColor());
                    else
                        activity.femaleRadio.setBackgroundColor(ContextCompat.getColor(activity,
                                R.color.mb_input_border_color));
                }
            });

            unspecifiedGenderRadio = getContainer().findViewById(R.id.mb_gender_unspecified);
            maleRadio = getContainer().findViewById(R.id.mb_gender_male);
            maleRadio.setBackgroundColor(
                    ContextCompat.getColor(this,
                            R.color.mb_input_border_color));
            maleRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked)
                        activity.maleRadio.setBackgroundColor(FormConfigUtils.getPrimaryColor());
                    else
                        activity.maleRadio.setBackgroundColor(ContextCompat.getColor(activity,
                                R.color.mb_input_border_color));
                }
            });

            showLoadingBar();
            headerView.setBackgroundColor(FormConfigUtils.getPrimaryColor());
            // The header button acts as the finish action. It does nothing until validateFields
            // passes, then compares the rebuilt record with the stored one.
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity.validateFields()) {
                        PassportData newPassportData = activity.buildPassportData();
                        if (activity.passportData != null) {
                            newPassportData.id = activity.passportData.id;
                        }
                        // A new passenger, with no stored record, always gets the dialog. For
                        // edits, the two toString texts are compared ignoring case.
                        if ((activity.passportData != null) && activity.passportData.toString().
                                equalsIgnoreCase(newPassportData.toString())) {
                            // Nothing changed: leave without the unsaved-changes prompt
                            PassportFormActivity.super.onBackPressed();
                        } else {
                            // The dialog's button runs DiscardChangesListener, which saves the
                            // form through PaxSaveCallback.
                            TravelUtils.showCancelableDialog(activity, getString(R.string
                                    .mb_leave_title), getString(R.string
                                    .mb_leave_message), getString(R.string.mb_leave_discard),
                                    new DiscardChangesListener(activity));
                        }
                    }
                }
            });
            // A stored record takes precedence over scan data; only one of the two sources
            // prefills the form.
            if (passportData != null) {
                if (passportData.surName != null) {
                    surNameField.setText(passportData.surName);
                }
                if (passportData.givenName != null) {
                    givenNameField.setText(passportData.givenName);
                }
                if (passportData.passportNumber != null) {
                    passportNumberField.setText(passportData.passportNumber);
                }
                if (passportData.ExpDate != null) {
                    expiryDateField.setText(passportData.ExpDate);
                }
                if (passportData.dateOfBirth != null) {
                    birthDateField.setText(passportData.dateOfBirth);
                }
                if (passportData.gender != null) {
                    // Gender "M" or "F", in any case, checks the matching radio. Any other value
                    // leaves the radios as they are.
                    if (passportData.gender.equalsIgnoreCase("M")) maleRadio.setChecked(true);
                    else if (passportData.gender.equalsIgnoreCase("F")) femaleRadio.setChecked(true);
                }
                if (passportData.issuingAuthority != null) {
                    // Stored codes are shown as country names, and buildPassportData turns them
                    // back into ISO3 codes.
                    issuingAuthorityField.setText(CountryRepository2.getNameByCode
                            (passportData.issuingAuthority));
                }

                setCitizenCountry(passportData.citizenCountry);
                // Stored MRZ data hides the label here, while scanned MRZ data relabels and
                // recolors it further down.
                if ((passportData.mrz != null) && !(passportData.mrz.isEmpty())) {
                    mrzLabel.setVisibility(View.GONE);
                }
                if(passportData.passportImg != null){
                    // The stored picture is Base64 text. decodeByteArray yields null for bytes
                    // that are not an image, which leaves photoBitmap null.
                    byte[] imageBytes = Base64.decode(passportData.passportImg.getBytes(), Base64.DEFAULT);
                    photoBitmap = (imageBytes != null)
                            ? BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length) : null;
                }
                // The stored record's own flag decides whether its picture may be replaced.
                canEditPicture = passportData.canEditPicture;
            } else if (scanData != null) {
                if(scanData.birthDate != null){
                    // Scanned dates are written as English "MMM dd, yyyy", the same text the date
                    // pickers write and parse back.
                    this.birthDateField.setText(new SimpleDateFormat("MMM dd, yyyy",
                            new Locale("en")).format(scanData.birthDate));
                }
                // The scanned nationality is a code and is shown as a flag and a name, like the
                // stored citizenCountry.
                setCitizenCountry(scanData.nationality);
                if(scanData.countryCode != null){
                    this.issuingAuthorityField.setText(CountryRepository2.getNameByCode
                            (scanData.countryCode));
                }
                if(scanData.expiryDate != null){
                    this.expiryDateField.setText(new SimpleDateFormat("MMM dd, yyyy",
                            new Locale("en")).format(scanData.expiryDate));
                }
                if(scanData.familyName != null){
                    this.surNameField.setText(scanData.familyName);
                }
                if(scanData.firstName != null){
                    this.givenNameField.setText(scanData.firstName);
                }
                if(scanData.gender!= null){
                    if(scanData.gender.equalsIgnoreCase("M")) maleRadio.setChecked(true);
                    else if(scanData.gender.equalsIgnoreCase("F")) femaleRadio.setChecked(true);
                }
                if(scanData.passportNumber != null){
                    this.passportNumberField.setText(scanData.passportNumber);
                }
                if((scanData.mrz != null) && !(scanData.mrz.isEmpty())) {
                    mrzLabel.setText(R.string.mb_nfc_nfc_label);
                    mrzLabel.setTextColor(FormConfigUtils.getSecondaryColor());
                }
                // The selfie is tried first. The face image from the supplemental data is used
                // only when the selfie produced no bitmap.
                if((scanData.selfie != null) && !(scanData.selfie.isEmpty())) {
                    byte[] imageBytes = Base64.decode(scanData.selfie.getBytes(), Base64.DEFAULT);
                    photoBitmap = (imageBytes != null)
                            ? BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length) : null;
                }

                if((photoBitmap == null) && (scanData.getSupplemental() != null)){
                    String faceImage = extractFaceImage(scanData.getSupplemental());
                    if((faceImage != null) && !faceImage.isEmpty()){
                        byte[] imageBytes = Base64.decode(faceImage.getBytes(), Base64.DEFAULT);
                        photoBitmap = (imageBytes != null)
                                ? BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length) : null;
                    }
                }

                // A scanned photo gets a fixed "PT20S" duration and the current time as its
                // timestamp, and it cannot be replaced.
                if(photoBitmap != null){
                    duration = "PT20S";
                    Date nowDate = Calendar.getInstance().getTime();
                    timestamp = (nowDate != null) ? new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss" +
                            ".SSSZ", new Locale("en")).format(nowDate) : null;
                    canEditPicture = false;
                }

            }
            // The photo is shown as a circle. With canEditPicture false, the click listener set
            // earlier is removed.
            if(photoBitmap != null){
                expandedImage.setImageBitmap(TravelUtils.toCircleBitmap(photoBitmap));
                if(!canEditPicture){
                    expandedImage.setOnClickListener(null);
                }
            }
            if(AppSession.instance == null)
                AppSession.instance = new AppSession(AppSession.context);

            // Data read from the document's MRZ cannot be edited by hand
            if((AppSession.instance.flagG) || ((passportData != null) && (passportData.mrz !=
                    null) && !(passportData.mrz.isEmpty())) || ((scanData != null) && (scanData
                    .mrz != null) && !(scanData.mrz.isEmpty()))){
                // All seven inputs and both gender radios are disabled. The session's flagG locks
                // them even when no MRZ data is present.
                surNameField.setFocusable(false);
                surNameField.setEnabled(false);
                surNameField.setKeyListener(null);
                givenNameField.setFocusable(false);
                givenNameField.setEnabled(false);
                givenNameField.setKeyListener(null);
                genderGroup.setEnabled(false);
                femaleRadio.setEnabled(false);
                femaleRadio.setKeyListener(null);
                maleRadio.setEnabled(false);
                maleRadio.setKeyListener(null);
                birthDateField.setFocusable(false);
                birthDateField.setEnabled(false);
                birthDateField.setKeyListener(null);
                passportNumberField.setFocusable(false);
                passportNumberField.setEnabled(false);
                passportNumberField.setKeyListener(null);
                citizenshipField.setFocusable(false);
                citizenshipField.setEnabled(false);
                citizenshipField.setKeyListener(null);
                expiryDateField.setFocusable(false);
                expiryDateField.setEnabled(false);
                expiryDateField.setKeyListener(null);
                issuingAuthorityField.setFocusable(false);
                issuingAuthorityField.setEnabled(false);
                issuingAuthorityField.setKeyListener(null);
            }

            // Add mode hides the delete row. Any other action shows the row, uses the edit header
            // text and sets the passenger's name and birth date as titles.
            if (action.equalsIgnoreCase("Add")) {
                deleteLayoutHolder.setVisibility(View.GONE);
                headerView.setText(R.string.mb_title_add);
                updateTitles(getString(R.string.mb_title_passport), null);
            } else {
                deleteLayoutHolder.setVisibility(View.VISIBLE);
                headerView.setText(R.string.mb_title_edit);
                // The first title is the surname and given name joined by a space; the birth date
                // is the second argument.
                if( passportData != null ) {
                    updateTitles(passportData.surName + " " + passportData.givenName,
                            passportData.dateOfBirth);
                }
                // The delete row stays visible, but a click only shows a message that deletion is
                // not allowed.
                if (allowEditState == false) {
                    citizenshipField.setFocusable(false);
                    citizenshipField.setEnabled(false);
                    citizenshipField.setKeyListener(null);
                    deleteLayoutHolder.setVisibility(View.VISIBLE);
                    deleteLayoutHolder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TravelUtils.showMessageDialog(activity,
                                    getResources().getString(R.string
                                            .mb_passengers_no_passenger_delete_allowed), false);
                        }
                    });
                } else {
                    deleteLayoutHolder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming runs DeletePaxListener, which removes the passenger and
                            // closes the form.
                            TravelUtils.showTwoButtonDialog(activity,
                                    getString(R.string.mb_leave_title),
                                    getString(R.string.mb_leave_message),
                                    getString(R.string.mb_leave_pwd_delete),
                                    new DeletePaxListener(activity), null);
                        }
                    });

                    // A stored "state" preference means a receipt may exist. If this passenger is
                    // in the receipt's selection, citizenship is locked and deletion is refused,
                    // as when allowEditState is false.
                    String persistedState = AppSession.context.getSharedPreferences
                            ("mpc_lib_Db_Shared_Preference", Context.MODE_PRIVATE)
                            .getString("state", null);

                    if(persistedState != null){
                        TripDict previousTripDict = DatabaseManager2.loadReceipt();
                        // Only a receipt with a non-empty selection is searched, and the loop
                        // stops at the first entry with the same id.
                        if( (previousTripDict != null ) && (previousTripDict.selectedPaxArray !=
                                null) && !previousTripDict.selectedPaxArray.isEmpty() ){
                            PassportData currentPas = null;
                            for(PassportData pas : previousTripDict.selectedPaxArray ){
                                // Matches by id only.
                                if((passportData != null) && (pas != null)
                                        && (pas.id == passportData.id)){
                                    currentPas = pas;
                                    break;
                                }
                            }
                            if( currentPas != null){
                                citizenshipField.setFocusable(false);
                                citizenshipField.setEnabled(false);
                                citizenshipField.setKeyListener(null);
                                deleteLayoutHolder.setVisibility(View.VISIBLE);
                                // Replaces the delete-confirmation listener set just above.
                                deleteLayoutHolder.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        TravelUtils.showMessageDialog(activity,
                                                getResources().getString(R.string
                                                        .mb_passengers_no_passenger_delete_allowed),
                                                false);
                                    }
                                });
                            }
                        }
                    }
                }
            }

            // Both posts run after setup returns, in order: first the scroll to the top, then the
            // app bar collapse.
            Handler h = new Handler();
            h.post(new ScrollToTopTask(this));
            h.post(new Runnable() {
                @Override
                public void run() {
                    // Collapsed without animation. clearAll expands the bar again when a picture
                    // is needed.
                    getAppBar().setExpanded(false, false);
                }
            });
        }
    }

    /**
     * Searches the scan's supplemental entries for a face image. An entry is a candidate when its
     * toString text contains "BAC-FACE" or "VIZ-FACE". It is accepted only when its "type" is
     * "image" in any case and its "value" is a non-empty string. Later matches of the same kind
     * overwrite earlier ones, and entries whose conversion throws JsonSyntaxException are skipped.
     * Returns null for a null list or when nothing matches.
     */
    private static String extractFaceImage(List<Object> supplemental){
        String faceImageStr = null;
        if(supplemental != null){
            Gson gson = new Gson();
            final Type type = new TypeToken<HashMap<String, Object>>() {
            }.getType();
            String bacFaceImageStr = null;

            for (Object e : supplemental) {
                try {
                    // An entry whose text contains both markers is handled as BAC, because that
                    // branch is tested first.
                    if(e.toString().contains("BAC-FACE")){
                        // The toJson-then-fromJson round trip turns an entry of any class into a
                        // String-to-Object map whose keys can be checked.
                        HashMap<String, Object> bacAuth = gson.fromJson(gson.toJson(e),
                                type);
                        if ((bacAuth != null) && (bacAuth.size() > 0) && bacAuth.containsKey
                                ("type")) {
                            Object typeVal = bacAuth.get("type");
                            if (typeVal instanceof String) {
                                if (typeVal.toString().equalsIgnoreCase("image")) {
                                    if (bacAuth.containsKey("value")) {
                                        Object vizValue = bacAuth.get("value");

                                        if (vizValue instanceof String) {
                                            if ((vizValue.toString() != null) && !(vizValue
                                                    .toString().isEmpty()))
                                                bacFaceImageStr = vizValue.toString();
                                        }
                                    }
                                }
                            }
                        }
                    } else if(e.toString().contains("VIZ-FACE")){
                        HashMap<String, Object> vizAuth = gson.fromJson(gson.toJson(e),
                                type);
                        if ((vizAuth != null) && (vizAuth.size() > 0) && vizAuth.containsKey
                                ("type")) {
                            Object typeVal = vizAuth.get("type");
                            if (typeVal instanceof String) {
                                if (typeVal.toString().equalsIgnoreCase("image")) {
                                    if (vizAuth.containsKey("value")) {
                                        Object vizValue = vizAuth.get("value");

                                        if (vizValue instanceof String) {
                                            if ((vizValue.toString() != null) && !(vizValue
                                                    .toString().isEmpty()))
                                                faceImageStr = vizValue.toString();
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (JsonSyntaxException err) {
                    err.getMessage();
                }
            }
            // A chip (BAC) face image takes precedence over a VIZ one
            if (bacFaceImageStr != null) {
                faceImageStr = bacFaceImageStr;
            }
        }
        return faceImageStr;
    }

    /**
     * Shows the flag for the code and writes the matching country name into the citizenship field.
     * A null code is passed straight on to both lookups.
     */
    protected void setCitizenCountry(String countryCode){
        setCountryFlag(countryCode);
        citizenshipField.setText(CountryRepository2.getNameByCode(countryCode));
    }

    /**
     * Checks the seven inputs and the gender choice in a fixed order and sets or clears the error
     * on each one. Each getter and the PassportField it flags refer to the same input:
     * getDateOfBirth reads the surname and flags LastName, whose view is surNameField. Only the
     * first failure asks for focus, because focusConsumed turns requestFocus off for every later
     * check. If all checks pass but there is no photo, the picture picker opens and false is
     * returned.
     */
    public boolean validateFields() {

        SurveyModelHolder holder = new SurveyModelHolder(this);
        String authDate = holder.model.getDateOfBirth();
        String authAuth = holder.model.getIssuingAuthority();
        String authExpDate = holder.model.getDateOfExpiration();
        String authSurname = holder.model.getLastName();
        String authCountry = holder.model.getCountryOfCitizenship();
        String authNumber = holder.model.getPassportNumber();
        String authGiven = holder.model.getGivenName();


        boolean result = true;

        boolean focusConsumed = false;
        // The first check always passes true for requestFocus, since nothing earlier can have
        // taken focus.
        if (authDate.length() == 0) {
            result = false;
            holder.model.updateFieldState(true, PassportField.LastName, true);
            focusConsumed = true;
        } else {
            holder.model.updateFieldState(false, PassportField.LastName, true);
        }
        // Example: surname filled, given name empty, gender unspecified. The given name layout
        // shows the error and takes focus, the gender group turns red without focus, and the
        // method returns false.
        if (authAuth.length() == 0) {
            result = false;
            holder.model.updateFieldState(true, PassportField.GivenName, !focusConsumed);
            focusConsumed = true;
        } else {
            holder.model.updateFieldState(false, PassportField.GivenName, !focusConsumed);
        }
        // hasChanges is true while the unspecified gender radio is checked, so choosing no gender
        // counts as a failure and marks the radio group.
        if (holder.model.hasChanges()) {
            result = false;
            holder.model.updateSectionState(true, !focusConsumed);
            focusConsumed = true;
        } else {
            holder.model.updateSectionState(false, !focusConsumed);
        }
        if (authExpDate.length() == 0) {
            result = false;
            holder.model.updateFieldState(true, PassportField.Passport_number, !focusConsumed);
            focusConsumed = true;
        } else {
            holder.model.updateFieldState(false, PassportField.Passport_number, !focusConsumed);
        }
        if (authSurname.length() == 0) {
            result = false;
            holder.model.updateFieldState(true, PassportField.CountryOfCitizenship, !focusConsumed);
            focusConsumed = true;
        } else {
            holder.model.updateFieldState(false, PassportField.CountryOfCitizenship, !focusConsumed);
        }
        if (authCountry.length() == 0) {
            result = false;
            holder.model.updateFieldState(true, PassportField.IssuingAuthority, !focusConsumed);
            focusConsumed = true;
        } else {
            holder.model.updateFieldState(false, PassportField.IssuingAuthority, !focusConsumed);
        }
        if (authNumber.length() == 0) {
            result = false;
            holder.model.updateFieldState(true, PassportField.DateOfExpiration, !focusConsumed);
            focusConsumed = true;
        } else {
            holder.model.updateFieldState(false, PassportField.DateOfExpiration, !focusConsumed);
        }
        if (authGiven.length() == 0) {
            result = false;
            holder.model.updateFieldState(true, PassportField.DateOfBirth, !focusConsumed);
            focusConsumed = true;
        } else {
            holder.model.updateFieldState(false, PassportField.DateOfBirth, !focusConsumed);
        }
        if (result) {
            // A picture is still required: open the picture picker instead
            if (holder.model.isComplete()) {
                holder.model.clearAll();
                result = false;
            }
        }
        return result;
    }

    /**
     * Sets the toolbar logo to the flag drawable for the given code.
     */
    public void setCountryFlag(String countryCode) {
        getLogoView().setImageDrawable(TravelUtils.getFlagDrawable(countryCode));
    }


    /**
     * Two parallel chains map the PassportField to its input and its layout; for DateOfExpiration
     * both pick the expiry input. A field not in the chains leaves both null, and showFieldError
     * then does nothing.
     */
    @Override
    public void updateFieldState(boolean hasError, PassportField field, boolean requestFocus) {
        TextInputEditText view = null;
        TextInputLayout textInputLayout = null;

        if (field == PassportField.LastName) {
            view = surNameField;
        } else if (field == PassportField.GivenName) {
            view = givenNameField;
        } else if (field == PassportField.Passport_number) {
            view = passportNumberField;
        } else if (field == PassportField.CountryOfCitizenship) {
            view = citizenshipField;
        } else if (field == PassportField.IssuingAuthority) {
            view = issuingAuthorityField;
        } else if (field == PassportField.DateOfExpiration) {
            view = expiryDateField;
        } else if (field == PassportField.DateOfBirth) {
            view = birthDateField;
        }

        if (field == PassportField.LastName) {
            textInputLayout = surNameLayout;
        } else if (field == PassportField.GivenName) {
            textInputLayout = givenNameLayout;
        } else if (field == PassportField.Passport_number) {
            textInputLayout = passportNumberLayout;
        } else if (field == PassportField.CountryOfCitizenship) {
            textInputLayout = citizenshipLayout;
        } else if (field == PassportField.IssuingAuthority) {
            textInputLayout = issuingAuthorityLayout;
        } else if (field == PassportField.DateOfExpiration) {
            textInputLayout = expiryDateLayout;
        } else if (field == PassportField.DateOfBirth) {
            textInputLayout = birthDateLayout;
        }

        showFieldError(view,textInputLayout,hasError,requestFocus);
    }

    /**
     * Sets or clears the fixed "Required Field" error on the layout. Focus moves only when there
     * is an error and requestFocus is set. A null view skips everything, so the layout is touched
     * only when a view was found.
     */
    public void showFieldError(TextInputEditText view, TextInputLayout textInputLayout,
                               boolean hasError,
                               boolean requestFocus) {
        if(view != null){
            if (hasError) {
                textInputLayout.setError("Required Field");
                textInputLayout.setErrorEnabled(true);
            } else {
                textInputLayout.setError(null);
                textInputLayout.setErrorEnabled(false);
            }
            if ((hasError) && (requestFocus)) {
                view.requestFocusFromTouch();
            }
        }
    }

    /**
     * Returns the trimmed surname; validateFields pairs it with PassportField.LastName.
     */
    @Override
    public String getDateOfBirth() {
        return this.surNameField.getText().toString().trim();
    }

    /**
     * Returns the trimmed given name; paired with PassportField.GivenName.
     */
    @Override
    public String getIssuingAuthority() {
        return this.givenNameField.getText().toString().trim();
    }

    /**
     * Returns the trimmed passport number; paired with PassportField.Passport_number.
     */
    @Override
    public String getDateOfExpiration() {
        return this.passportNumberField.getText().toString().trim();
    }

    /**
     * Returns the trimmed citizenship country name; paired with
     * PassportField.CountryOfCitizenship.
     */
    @Override
    public String getLastName() {
        return this.citizenshipField.getText().toString().trim();
    }

    /**
     * Returns the trimmed issuing authority name; paired with PassportField.IssuingAuthority.
     */
    @Override
    public String getCountryOfCitizenship() {
        return this.issuingAuthorityField.getText().toString().trim();
    }

    /**
     * Returns the trimmed expiry date text; paired with PassportField.DateOfExpiration.
     */
    @Override
    public String getPassportNumber() {
        return this.expiryDateField.getText().toString().trim();
    }

    /**
     * Returns the trimmed birth date text; paired with PassportField.DateOfBirth.
     */
    @Override
    public String getGivenName() {
        return this.birthDateField.getText().toString().trim();
    }


    /**
     * True while there is no photo. validateFields then opens the picture picker instead of
     * passing.
     */
    @Override
    public boolean isComplete() {
        return photoBitmap == null;
    }

    /**
     * Expands the app bar at once so the header image is visible, then clicks the image to start
     * the picture source choice.
     */
    @Override
    public void clearAll() {
        AppBarLayout abl = getAppBar();
        abl.setExpanded(true, false);
        expandedImage.performClick();
    }

    /**
     * True while the unspecified gender radio is checked; validateFields treats this as an error
     * on the gender group.
     */
    @Override
    public boolean hasChanges() {
        return unspecifiedGenderRadio.isChecked();
    }

    /**
     * An error paints the gender group a fixed red ARGB color and, if asked, focuses the
     * unspecified radio. Without an error the background is removed.
     */
    @Override
    public void updateSectionState(boolean hasError, boolean requestFocus) {
        if (hasError) {
            genderGroup.setBackgroundColor(0xffe1162b);
            if (requestFocus)
                unspecifiedGenderRadio.requestFocusFromTouch();
        } else {
            genderGroup.setBackgroundResource(0);
        }
    }

    /**
     * Scrolls to the top and, unless a picture request is outstanding, resets the session's
     * pendingRefresh. It then passes an empty dismiss listener to handleResume.
     */
    @Override
    public void onResume() {
        Handler h = new Handler();
        h.post(new ScrollToTopTask(this));
        if (this.awaitingResult) {
            if(AppSession.instance == null)
                AppSession.instance = new AppSession(AppSession.context);
            AppSession.instance.pendingRefresh = false;
        }
        DismissListener2 pc = new DismissListener2() {
            @Override
            public void onDismiss() { }
        };

        super.handleResume(pc);
    }

    /**
     * Hook for subclasses. It receives every request code other than 7458 and 7459.
     */
    protected void onOtherActivityResult(int requestCode, int resultCode, Intent data) { }

    /**
     * Handles the two picture request codes: 7458 for gallery picks and 7459 for camera captures.
     * On success the image file goes to pickListener.onFileReady, and any exception calls onCancel
     * instead. A result that is not OK only resets cameraOpenDate and awaitingResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result, before any branching on the request code.
        LocaleHelper.applyLanguage();
        if (requestCode == 7458 ||
                requestCode == 7459) {

            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 7458) {
                    TextWatcherHolder.FieldListener listener = pickListener;
                    // The picked content is copied into a fresh file in the cache's "EasyImage"
                    // folder, so the later steps work on a local file.
                    try (InputStream is = getContentResolver().openInputStream(data.getData())) {
                        Uri uri = data.getData();
                        File uriAsFile = new File(getApplicationContext().getCacheDir(),
                                "EasyImage");
                        if (!uriAsFile.exists()) {
                            uriAsFile.mkdirs();
                        }
                        if (!uriAsFile.exists()) {
                            uriAsFile.mkdirs();
                        }
                        // The file name is a random UUID plus an extension. For a content URI the
                        // extension comes from the MIME type, so image/jpeg gives jpg; otherwise
                        // it comes from the file URI's path.
                        File f = new File(uriAsFile, UUID.randomUUID().toString() + "." +
                                (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT) ?
                                        MimeTypeMap.getSingleton().getExtensionFromMimeType
                                                (getContentResolver().getType(uri)) : MimeTypeMap.getFileExtensionFromUrl(FileUris
                                        .getFileUri(this, new File(uri.getPath())).toString())));
                        // Creates an empty file first; the stream below fills it.
                        f.createNewFile();
                        // A copy failure goes to the error path below, so no partial file is
                        // handed on.
                        try (OutputStream output = new FileOutputStream(f)) {
                            byte[] buffer = new byte[1024];
                            int read;
                            // Copies in 1 KB chunks; a read result of 0 or -1 ends the loop.
                            while ((read = is.read(buffer)) > 0) {
                                output.write(buffer, 0, read);
                            }
                            output.close();
                            is.close();
                        }
                        TextWatcherHolder.ImageSource p = TextWatcherHolder.ImageSource.GALLERY;
                        listener.onFileReady(f, requestCode);

                    } catch (Exception e) {
                        String m = e.getMessage();
                        listener.onCancel();
                    }
                } else {
                    TextWatcherHolder.FieldListener listener = pickListener;
                    try {
                        // A media scanner broadcast is sent for the captured file before the file
                        // is passed on.
                        Intent intent = new Intent(Intent
                                .ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // This path was stored by PermissionResultCallback when the capture was
                        // started.
                        File file = new File(TextWatcherHolder.imagePath);
                        Uri contentUri = FileUris.getFileUri(this, file);
                        intent.setData(contentUri);
                        sendBroadcast(intent);
                        TextWatcherHolder.ImageSource p = TextWatcherHolder.ImageSource.CAMERA;
                        listener.onFileReady(file, requestCode);
                    } catch (Exception e) {
                        String m = e.getMessage();
                        listener.onCancel();
                    }
                }
            } else {
                // A cancelled or failed pick leaves the current photo untouched; only the waiting
                // state is reset.
                this.cameraOpenDate = null;
                this.awaitingResult = true;
            }
        } else {
            onOtherActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shown by PictureDisplayTask when a picture is dated more than a year ago.
     */
    public void showPictureError() {
        TravelUtils.showMessageDialog(this, getString(R.string
                .mb_payments_picture_error), false);
    }


    /**
     * True only when all seven inputs are blank after trimming and the unspecified gender radio is
     * checked.
     */
    protected boolean isFormEmpty() {
        String surname = this.surNameField.getText().toString().trim();
        String givenName = this.givenNameField.getText().toString().trim();
        String passportNumber = this.passportNumberField.getText().toString().trim();
        String citizenship = this.citizenshipField.getText().toString().trim();
        String authority = this.issuingAuthorityField.getText().toString().trim();
        String dateOfExpiration = this.expiryDateField.getText().toString().trim();
        String birthData = this.birthDateField.getText().toString().trim();

        return ((surname.length() == 0) && (givenName.length() == 0) &&
                this.unspecifiedGenderRadio.isChecked()
                && (birthData.length() == 0) && (passportNumber.length() == 0) && (citizenship
                .length() == 0) && (dateOfExpiration.length() == 0) && (authority.length() == 0));
    }


    /**
     * Back leaves at once when nothing would be lost. In Add mode that means no photo and an empty
     * form. In edit mode it means the rebuilt record's toString equals the stored one ignoring
     * case, or that no record was loaded. Otherwise confirmDiscard asks first.
     */
    @Override
    public void onBackPressed() {
        if(action.equalsIgnoreCase("Add")){
            if((photoBitmap != null) || !isFormEmpty()) confirmDiscard();
            else super.onBackPressed();
        } else {
            if(passportData != null){
                PassportData newPassportData = buildPassportData();
                newPassportData.id = passportData.id;
                if((passportData != null) && passportData.toString().
                        equalsIgnoreCase(newPassportData.toString()))
                    super.onBackPressed();
                else confirmDiscard();
            } else super.onBackPressed();
        }
    }

    /**
     * Two-button dialog in which only the yes button gets a listener; that button closes the form
     * without saving.
     */
    private void confirmDiscard() {
        PassportFormActivity activity = this;
        TravelUtils.showTwoButtonDialog(activity, getString(R.string
                .mb_leave_title), getString(R.string.mb_leave_message), getString(R.string.mb_leave_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }, getString(R.string.mb_leave_no));
    }


    /**
     * Builds a new PassportData from the current inputs and photo. The fields the form does not
     * show (visa, address parts, state) are carried over from the stored record. Empty inputs
     * leave their fields unset, and country names are turned back into ISO3 codes.
     */
    protected PassportData buildPassportData() {
        PassportData td = new PassportData();
        if (photoBitmap != null) {
            // Scaled with 500 as the size argument before Base64 encoding, so the stored text
            // comes from the smaller bitmap.
            Bitmap downsizedImage = TravelUtils.scaleBitmap(photoBitmap, 500);
            System.gc();
            td.passportImg = TravelUtils.bitmapToBase64(downsizedImage);
        }
        if(this.passportData != null){
            if(passportData.visaMrz != null)
                td.visaMrz = passportData.visaMrz;
            if(passportData.visaNumber != null)
                td.visaNumber = passportData.visaNumber;
            if(passportData.zipPostcode != null)
                td.zipPostcode = passportData.zipPostcode;
            if(passportData.address1 != null)
                td.address1 = passportData.address1;
            if(passportData.address2 != null)
                td.address2 = passportData.address2;
            if(passportData.city != null)
                td.city = passportData.city;
            if(passportData.home_country != null)
                td.home_country = passportData.home_country;
            if(passportData.state != null)
                td.state = passportData.state;
        }
        // The static duration and timestamp, set by the picture tasks for a new photo, take
        // precedence. The stored record's values are used only when the static ones are null.
        if (duration != null) {
            td.duration = duration;
        } else {
            if((this.passportData != null) && (this.passportData.duration != null))
                td.duration = passportData.duration;
        }

        if (timestamp != null) {
            td.timestamp = timestamp;
        } else {
            if((this.passportData != null) && (this.passportData.timestamp != null))
                td.timestamp = passportData.timestamp;
        }

        // A non-empty scanned MRZ is preferred over a non-empty stored one; with neither, td.mrz
        // stays unset.
        if ((this.scanData != null) && (this.scanData.mrz != null) && !(this.scanData.mrz
                .isEmpty())) {
            td.mrz = this.scanData.mrz;
        } else if ((this.passportData != null) && (this.passportData.mrz != null) && !(this
                .passportData.mrz.isEmpty())) {
            td.mrz = this.passportData.mrz;
        }
        // Saved with the record, so a later edit of a scanned passenger keeps its photo locked.
        td.canEditPicture = this.canEditPicture;

        String surname = this.surNameField.getText().toString().trim();
        if(surname.length() > 0) td.surName = surname;
        String given = this.givenNameField.getText().toString().trim();
        if(given.length() > 0) td.givenName = given;
        // With neither radio checked, gender stays unset.
        String gender = (maleRadio.isChecked()) ? "M" : ((femaleRadio.isChecked()) ? "F" : null);
        if(gender != null) td.gender = gender;
        String authDate = this.birthDateField.getText().toString().trim();
        if(authDate.length() > 0) td.dateOfBirth = authDate;
        String expDate = this.passportNumberField.getText().toString().trim();
        if(expDate.length() > 0) td.passportNumber = expDate;
        String lastName = this.citizenshipField.getText().toString().trim();
        if(lastName.length() > 0) td.citizenCountry = CountryRepository2
                .getIso3ByName(lastName);
        String authority = this.issuingAuthorityField.getText().toString().trim();
        if(authority.length() > 0) td.issuingAuthority =
                CountryRepository2.getIso3ByName(authority);
        String authNumber = this.expiryDateField.getText().toString().trim();
        if(authNumber.length() > 0) td.ExpDate = authNumber;

        // Supplemental data, and viz below, come from the scan when present and otherwise from the
        // stored record.
        if((this.scanData != null) && (this.scanData.getSupplemental() != null)){
            td.setSupplemental(this.scanData.getSupplemental());
        } else if((this.passportData != null) && (this.passportData.supplemental != null)){
            td.setSupplemental(this.passportData.supplemental);
        }

        if((this.scanData != null) && (this.scanData.viz != null)){
            td.viz = this.scanData.viz;
        } else if((this.passportData != null) && (this.passportData.viz != null)){
            td.viz = this.passportData.viz;
        }

        return td;
    }

    /**
     * Clears the static photo data so the next form starts empty; a form recreated for a
     * configuration change keeps it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isChangingConfigurations()) return;
        photoBitmap = null;
        duration = null;
        timestamp = null;

    }


    /**
     * Saves cameraOpenDate as epoch milliseconds, or removes the key, before the superclass saves.
     * setupLayout restores it after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (this.cameraOpenDate != null) {
            outState.putLong("camera_open_date", this.cameraOpenDate.getTime());
        } else outState.remove("camera_open_date");
        super.onSaveInstanceState(outState);
    }


    /**
     * Called by IssuingAuthoritySelectListener after an authority is chosen.
     */
    public void focusPassportNumber() {
        passportNumberField.requestFocus();
    }
}

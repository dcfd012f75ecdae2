/*
 * Drives a form for one passport record. initLayout wires the text fields, the date and country
 * pickers, the gender radios and the header photo. It then fills them from a stored PaxDict named
 * by the editPaxDict extra, or failing that from a ScannedPassport taken out of the booking
 * session. A photo tap leads through the camera or gallery to onActivityResult, which passes the
 * file to an ImageCaptureListener that sets the static passportPhoto, duration and timestamp. The
 * header button validates, builds a PaxDict with buildPassportRecord and asks to save through
 * ConfirmSaveListener unless nothing changed. Back navigation compares the same built record to
 * decide whether to ask before discarding.
 */
package app.core;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.AbstractMap;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import static app.core.FormField.CountryOfCitizenship;
import static app.core.FormField.DateOfBirth;
import static app.core.FormField.DateOfExpiration;
import static app.core.FormField.GivenName;
import static app.core.FormField.IssuingAuthority;
import static app.core.FormField.LastName;
import static app.core.FormField.Passport_number;

/**
 * Implements PassportInputListener; setFieldError, the getters, isRequired, isOptional, reset and
 * setBusy below have the same names that validateInput calls on its FormHolder's view.
 */
abstract class PassportEntryActivity extends ToolbarActivity implements PassportInputListener {

    protected TextInputEditText countryField;
    protected PaxDict paxRecord;
    protected TextInputEditText expiryField;
    /**
     * Read from the action extra. "Add", in any case, means a new record: delete is hidden and the
     * save gets isNew. Any other value, including the empty default, is treated as editing.
     */
    String action = "";
    /**
     * passportPhoto, duration and timestamp are static, so all instances share them and they
     * outlive one activity object. ImageCaptureListener and initLayout write them, validateInput
     * and buildPassportRecord read them, and onDestroy clears them.
     */
    static Bitmap passportPhoto;
    protected RadioButton maleRadio;
    protected TextInputEditText passportNumberField;
    protected RadioButton femaleRadio;
    protected CarouselView toolbarLayout;
    static String duration;
    static String timestamp;
    private RadioGroup genderGroup;
    protected TextInputEditText issuingAuthorityField;
    private TextInputLayout lastNameLayout;
    private TextInputLayout passportNumberLayout;
    private TextInputLayout countryLayout;
    private TextInputLayout issuingAuthorityLayout;
    private TextInputLayout dateOfBirthLayout;
    protected TextInputEditText dateOfBirthField;
    /**
     * Scan result taken from BookingSession.instance.fareSelection. It fills the form only when no
     * stored record was loaded, but its MRZ, supplemental list and VIZ still come before the
     * stored record's in buildPassportRecord.
     */
    private ScannedPassport scannedData;
    protected TextInputEditText lastNameField;
    private TextInputLayout givenNameLayout;
    protected TextInputEditText givenNameField;
    private RadioButton unknownGenderRadio;
    private TextInputLayout expiryLayout;

    /**
     * Time the camera intent was started; ImageCaptureListener measures the capture duration from
     * it. It is kept across recreation through onSaveInstanceState, and it is nulled for gallery
     * picks and for cancelled results.
     */
    Date cameraOpenDate;
    /**
     * Set from the allowEditState extra. When false on an edit screen, the country is locked and
     * the delete row only shows an alert.
     */
    private boolean allowEditState = true;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // With no camera time the key is removed instead of stored, so the restore in initLayout
        // finds nothing to read.
        if (cameraOpenDate != null) {
            outState.putLong("camera_open_date", cameraOpenDate.getTime());
        } else {
            outState.remove("camera_open_date");
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    final void initLayout(Bundle savedInstanceState, int resourceId) {
        super.enableCollapsingLayout();
        super.initLayout(savedInstanceState, resourceId);
        PassportEntryActivity activity = this;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (BookingSession.instance == null)
            BookingSession.instance = new BookingSession(BookingSession.context);
        // While tips are shown the method returns here, before the toolbar, fields, listeners and
        // saved camera time are set up, so those fields stay null.
        if (BookingSession.instance.showTips)
            return;
        toolbarLayout = findViewById(R.id.toolbar_layout);

        // Restores the camera time saved in onSaveInstanceState. A stored -1 is handled like a
        // missing key.
        if (savedInstanceState != null && savedInstanceState.containsKey("camera_open_date")) {
            long time = savedInstanceState.getLong("camera_open_date", -1);
            if (time != -1) {
                cameraOpenDate = new java.util.Date();
                cameraOpenDate.setTime(time);
            }
        }

        if (getIntent() != null) {
            if (getIntent().hasExtra("action"))
                action = getIntent().getStringExtra("action");
            if (getIntent().hasExtra("editPaxDict")) {
                // The id falls back to -1 when the extra holds no long. The record is read from
                // whatever PassportStore.database is open at this point.
                long paxId = getIntent().getLongExtra("editPaxDict", -1);
                paxRecord = PassportDatabase.loadPassport("PASSPORT", paxId, PassportStore.database);
            }
            if (getIntent().hasExtra("allowEditState"))
                allowEditState = getIntent().getBooleanExtra("allowEditState", true);
            if (BookingSession.instance == null)
                BookingSession.instance = new BookingSession(BookingSession.context);
            // The scan is taken once and the session slot is cleared, so another screen reading
            // fareSelection later gets null.
            scannedData = BookingSession.instance.fareSelection;
            if (BookingSession.instance == null)
                BookingSession.instance = new BookingSession(BookingSession.context);
            BookingSession.instance.fareSelection = null;
        }
        // Shows the flag for a null country until setCountry is called.
        setFlagImage(null);
        TextView scanStatusLabel = getContainer().findViewById(R.id.viz_status_label);
        genderGroup = getContainer().findViewById(R.id.gender_group);

        LinearLayout deleteLayout = getContainer().findViewById(R.id.layout_delete);
        // When the session is not ready, a bottom sheet offers camera as item 0 or gallery as item
        // 1; otherwise the camera permission is requested directly. Each path clears
        // allowPictureCapture and sets useCustomForms, so onResume leaves that flag on while the
        // external screen is open.
        headerImage.setOnClickListener(v -> {
            CommonUtils.hideKeyboard(PassportEntryActivity.this);
            if (BookingSession.instance == null)
                BookingSession.instance = new BookingSession(BookingSession.context);
            if (!BookingSession.instance.ready) {
                SpannableString title = new SpannableString(getString(R.string.photo_upload_select_picture_from));
                // From API 23 colours come from ColorUtils, and before that from
                // Resources.getColor. The radio buttons below use the same split.
                int color = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? ColorUtils.getColor(PassportEntryActivity.this, R.color.black_color) : getResources().getColor(R.color.black_color);
                title.setSpan(new ForegroundColorSpan(color), 0, title.length(), 0);
                BottomSheet.Builder menu = CommonUtils.createBottomSheet(PassportEntryActivity.this, title);
                SpannableString openCameraLabel = new SpannableString(getString(R.string.photo_upload_open_camera_header));
                int camPrimary = FormConfigUtil.getPrimaryColor();
                openCameraLabel.setSpan(new ForegroundColorSpan(camPrimary), 0, openCameraLabel.length(), 0);
                menu.sheet(0, openCameraLabel);
                SpannableString openGalleryLabel = new SpannableString(getString(R.string.photo_upload_choose_From_Gallery_header));
                int galPrimary = FormConfigUtil.getPrimaryColor();
                openGalleryLabel.setSpan(new ForegroundColorSpan(galPrimary), 0, openGalleryLabel.length(), 0);
                menu.sheet(1, openGalleryLabel);
                menu.listener((item) -> {
                    if (item.getItemId() == 0) {
                        allowPictureCapture = false;
                        if (BookingSession.instance == null)
                            BookingSession.instance = new BookingSession(BookingSession.context);
                        BookingSession.instance.useCustomForms = true;
                        // CameraPermissionListener.onConfirm starts the capture with request code
                        // 7459, and its onCancel allows capture again.
                        requestPermission(Manifest.permission.CAMERA, new CameraPermissionListener(PassportEntryActivity.this));
                    } else if (item.getItemId() == 1) {
                        allowPictureCapture = false;
                        if (BookingSession.instance == null)
                            BookingSession.instance = new BookingSession(BookingSession.context);
                        BookingSession.instance.useCustomForms = true;
                        // A gallery pick has no camera time, so ImageCaptureListener uses the
                        // fixed 20-second duration. The result comes back with request code 7458.
                        cameraOpenDate = null;
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivityForResult(intent, 7458);
                    }
                    return false;
                });
                menu.show();
            } else {
                allowPictureCapture = false;
                if (BookingSession.instance == null)
                    BookingSession.instance = new BookingSession(BookingSession.context);
                BookingSession.instance.useCustomForms = true;
                requestPermission(Manifest.permission.CAMERA, new CameraPermissionListener(PassportEntryActivity.this));
            }
        });
        lastNameLayout = getContainer().findViewById(R.id.last_name_layout);
        givenNameLayout = getContainer().findViewById(R.id.given_name_layout);
        dateOfBirthLayout = getContainer().findViewById(R.id.date_of_birth_layout);
        passportNumberLayout = getContainer().findViewById(R.id.passport_number_layout);
        countryLayout = getContainer().findViewById(R.id.country_of_citizenship_layout);
        expiryLayout = getContainer().findViewById(R.id.expiry_date_layout);
        issuingAuthorityLayout = getContainer().findViewById(R.id.issuing_authority_layout);
        lastNameField = getContainer().findViewById(R.id.last_name_edit_text);
        givenNameField = getContainer().findViewById(R.id.given_name_edit_text);


        // Next on the given name opens the birth-date picker while that field is empty, because
        // the field has no key listener; otherwise it moves focus to the passport number.
        givenNameField.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                String stringEntered = dateOfBirthField.getText().toString();
                if (stringEntered.length() == 0) {
                    dateOfBirthField.performClick();
                } else {
                    passportNumberField.requestFocusFromTouch();
                }
                return true;
            }
            return false;
        });
        passportNumberField = getContainer().findViewById(R.id.passport_number_edit_text);
        // Next on the passport number opens the country picker only while the country is empty.
        // Otherwise the action is consumed and focus does not move.
        passportNumberField.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                String stringEntered = countryField.getText().toString();
                if (stringEntered.length() == 0)
                    countryField.performClick();
                return true;
            }
            return false;
        });

        expiryField = getContainer().findViewById(R.id.expiry_date_edit_text);

        // The expiry, birth-date, country and authority fields get no key listener, so typing does
        // nothing. Their text comes from the pickers or from loaded data.
        expiryField.setKeyListener(null);
        countryField = getContainer().findViewById(R.id.country_of_citizenship_edit_text);
        expiryField.setOnClickListener(v -> {
            CommonUtils.hideKeyboard(activity);
            DatePickerFragment dialogFragment = new DatePickerFragment();
            // The expiry picker allows dates from tomorrow up to 20 years ahead, both counted from
            // now, so an expired passport date cannot be chosen.
            Calendar maxDateCalendar = Calendar.getInstance();
            maxDateCalendar.add(Calendar.YEAR, 20);
            Calendar minDateCalendar = Calendar.getInstance();
            minDateCalendar.add(Calendar.DAY_OF_MONTH, 1);
            dialogFragment.setMinDate2(minDateCalendar);
            dialogFragment.setMaxDate2(maxDateCalendar);
            dialogFragment.title = getString(R.string.expired_passport_message);
            // On selection, the authority picker opens first if that field is empty. Then the date
            // is written with pattern MMM dd, yyyy.
            dialogFragment.listener = selectedDate -> {
                String dateString = CommonUtils.formatDateWithPattern(selectedDate.getTime(), "MMM dd, yyyy");
                CommonUtils.loadGbFlagAgain();
                String stringEntered = issuingAuthorityField.getText().toString();
                if (stringEntered.length() == 0)
                    issuingAuthorityField.performClick();
                expiryField.setText(dateString);
            };
            // The picker starts on the field's current date when DateFormat can parse it in the
            // default locale's medium style. An empty field or text it cannot parse leaves the
            // picker on today.
            Calendar calendar = Calendar.getInstance();
            String dateString = expiryField.getText().toString().trim();
            try {
                if (dateString.length() > 0)
                    calendar.setTime(DateFormat.getDateInstance().parse(dateString));
            } catch (Exception ex) {
                ex.getMessage();
            }
            dialogFragment.selectedDate = calendar;
            dialogFragment.show(getSupportFragmentManager(), "expiration_date_dialog");
        });

        dateOfBirthField = getContainer().findViewById(R.id.date_of_birth_edit_text);
        dateOfBirthField.setKeyListener(null);
        // The birth-date picker ends today. Its start is the current calendar with year, month and
        // day overwritten, so it keeps the current time of day. Choosing a date writes it as MMM
        // dd, yyyy and moves focus to the passport number.
        dateOfBirthField.setOnClickListener(v -> {
            CommonUtils.hideKeyboard(activity);
            DatePickerFragment dialogFragment = new DatePickerFragment();
            dialogFragment.setMaxDate2(Calendar.getInstance());
            Calendar minDateCalendar = Calendar.getInstance();
            minDateCalendar.set(Calendar.YEAR, 1900);
            minDateCalendar.set(Calendar.MONTH, Calendar.FEBRUARY);
            minDateCalendar.set(Calendar.DAY_OF_MONTH, 1);
            dialogFragment.title = getString(R.string.date_of_birth_message);
            dialogFragment.setMinDate2(minDateCalendar);
            dialogFragment.listener = selectedDate -> {
                String dateString = CommonUtils.formatDateWithPattern(selectedDate.getTime(), "MMM dd, yyyy");
                CommonUtils.loadGbFlagAgain();
                dateOfBirthField.setText(dateString);
                passportNumberField.requestFocusFromTouch();
            };
            Calendar calendar = Calendar.getInstance();
            String dateString = dateOfBirthField.getText().toString().trim();
            try {
                if (dateString.length() > 0)
                    calendar.setTime(DateFormat.getDateInstance().parse(dateString));
            } catch (Exception ex) {
                ex.getMessage();
            }
            dialogFragment.selectedDate = calendar;
            dialogFragment.show(getSupportFragmentManager(), "set_date_of_birth_dialog");
        });

        issuingAuthorityField = getContainer().findViewById(R.id.issuing_authority_edit_text);
        issuingAuthorityField.setKeyListener(null);
        // The authority picker turns the displayed name back into an ISO3 code with getIso3ByName
        // to preselect it. The callback writes only the name, which buildPassportRecord converts
        // back to a code, and then focuses the passport number.
        issuingAuthorityField.setOnClickListener(v -> {
            CountryPickerDialog2 dialogFragment = new CountryPickerDialog2();
            if (issuingAuthorityField.getText().toString().length() > 0)
                dialogFragment.selectedCode = CountryRepository.getIso3ByName(issuingAuthorityField.getText().toString());
            dialogFragment.hintResId = R.string.select_country_search_hint;
            dialogFragment.title = BookingSession.context.getString(R.string.issuing_authority_message);
            dialogFragment.callback = (code, name) -> {
                issuingAuthorityField.setText(name);
                focusPassportNumber();
            };
            CommonUtils.showFragmentDialog(dialogFragment, activity, "select_issuing_authority_dialog");
        });
        countryField.setKeyListener(null);
        // The country picker preselects the same way. Its callback opens the expiry picker while
        // that field is empty, then passes the code to setCountry, which sets both the flag and
        // the name.
        countryField.setOnClickListener(v -> {
            CountryPickerDialog2 dialogFragment = new CountryPickerDialog2();
            if (countryField.getText().toString().length() > 0)
                dialogFragment.selectedCode = CountryRepository.getIso3ByName(countryField.getText().toString());
            dialogFragment.hintResId = R.string.select_country_search_hint;
            dialogFragment.title = BookingSession.context.getString(R.string.country_of_citizenship_dialog_hint);
            dialogFragment.callback = (code, name) -> {
                String stringEntered = expiryField.getText().toString();
                if (stringEntered.length() == 0)
                    expiryField.performClick();
                setCountry(code);
            };
            CommonUtils.showFragmentDialog(dialogFragment, activity, "select_country_of_citizenship_dialog");
        });

        maleRadio = getContainer().findViewById(R.id.male_radio);
        int maleColor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? ColorUtils.getColor(this, R.color.edit_text_color) : getResources().getColor(R.color.edit_text_color);
        maleRadio.setBackgroundColor(maleColor);
        // A checked radio takes the primary colour and an unchecked one goes back to the edit text
        // colour. The listener is attached before loading, so setChecked during loading also
        // recolours.
        maleRadio.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                int primary = FormConfigUtil.getPrimaryColor();
                maleRadio.setBackgroundColor(primary);
            } else {
                int normal = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? ColorUtils.getColor(activity, R.color.edit_text_color) : getResources().getColor(R.color.edit_text_color);
                maleRadio.setBackgroundColor(normal);
            }
        });
        unknownGenderRadio = getContainer().findViewById(R.id.unknown_radio);
        femaleRadio = getContainer().findViewById(R.id.female_radio);
        int femaleColor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? ColorUtils.getColor(this, R.color.edit_text_color) : getResources().getColor(R.color.edit_text_color);
        femaleRadio.setBackgroundColor(femaleColor);
        femaleRadio.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                int primary = FormConfigUtil.getPrimaryColor();
                femaleRadio.setBackgroundColor(primary);
            } else {
                int normal = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? ColorUtils.getColor(activity, R.color.edit_text_color) : getResources().getColor(R.color.edit_text_color);
                femaleRadio.setBackgroundColor(normal);
            }
        });

        showContentLayout();

        headerView.setBackgroundColor(FormConfigUtil.getPrimaryColor());

        // Once validateInput passes, the built record takes the stored id so that the toString
        // comparison covers only content. Equal text means nothing changed, and the screen closes
        // through the parent's back handling without this class's discard check. Otherwise the
        // save dialog opens with ConfirmSaveListener.
        headerView.setOnClickListener(v -> {
            if (validateInput()) {
                PaxDict passportRecord = buildPassportRecord();
                if (paxRecord != null)
                    passportRecord.id = paxRecord.id;
                if (paxRecord != null && paxRecord.toString().equalsIgnoreCase(passportRecord.toString())) {
                    super.onBackPressed();
                } else {
                    CommonUtils.showCancelableDialogAndShow(activity, getString(R.string.booking_toolbar_save_button), getString(R.string.confirm_overwrite_message), getString(R.string.save_button_label), new ConfirmSaveListener(activity));
                }
            }
        });
        // A stored record takes priority over scanned data. Both map gender M or F, in any case,
        // to the radios and leave any other value unchecked.
        if (paxRecord != null) {
            if (paxRecord.surName != null)
                lastNameField.setText(paxRecord.surName);
            if (paxRecord.givenName != null)
                givenNameField.setText(paxRecord.givenName);
            if (paxRecord.passportNumber != null)
                passportNumberField.setText(paxRecord.passportNumber);
            if (paxRecord.ExpDate != null)
                expiryField.setText(paxRecord.ExpDate);
            if (paxRecord.dateOfBirth != null)
                dateOfBirthField.setText(paxRecord.dateOfBirth);
            if (paxRecord.gender != null) {
                if (paxRecord.gender.equalsIgnoreCase("M")) {
                    maleRadio.setChecked(true);
                } else if (paxRecord.gender.equalsIgnoreCase("F")) {
                    femaleRadio.setChecked(true);
                }
            }
            if (paxRecord.issuingAuthority != null)
                issuingAuthorityField.setText(CountryRepository.getNameByIso3(paxRecord.issuingAuthority));
            // setCountry is called even with a null country, and the flag and name then come from
            // CommonUtils and CountryRepository for null.
            setCountry(paxRecord.citizenCountry);
            if (CommonUtils.isNotEmpty(paxRecord.mrz))
                scanStatusLabel.setVisibility(View.GONE);
            if (paxRecord.passportImg != null)
                passportPhoto = CommonUtils.base64ToBitmap(paxRecord.passportImg);
            // Taken from the stored record; when false, the header click listener is removed
            // below.
            canEditPicture = paxRecord.canEditPicture;
        } else if (scannedData != null) {
            if (scannedData.birthDate != null)
                dateOfBirthField.setText(CommonUtils.formatDateWithPattern(scannedData.birthDate, "MMM dd, yyyy"));
            setCountry(scannedData.nationality);
            if (scannedData.countryCode != null)
                issuingAuthorityField.setText(CountryRepository.getNameByIso3(scannedData.countryCode));
            if (scannedData.expiryDate != null)
                expiryField.setText(CommonUtils.formatDateWithPattern(scannedData.expiryDate, "MMM dd, yyyy"));
            if (scannedData.familyName != null)
                lastNameField.setText(scannedData.familyName);
            if (scannedData.firstName != null)
                givenNameField.setText(scannedData.firstName);
            if (scannedData.gender != null) {
                if (scannedData.gender.equalsIgnoreCase("M")) {
                    maleRadio.setChecked(true);
                } else if (scannedData.gender.equalsIgnoreCase("F")) {
                    femaleRadio.setChecked(true);
                }
            }
            if (scannedData.passportNumber != null)
                passportNumberField.setText(scannedData.passportNumber);
            // A non-empty MRZ replaces the scan status text and colours it with the secondary
            // colour.
            if (CommonUtils.isNotEmpty(scannedData.mrz)) {
                scanStatusLabel.setText(R.string.mrz_scan_status_message);
                scanStatusLabel.setTextColor(FormConfigUtil.getSecondaryColor());
            }
            if (CommonUtils.isNotEmpty(scannedData.selfie))
                passportPhoto = CommonUtils.base64ToBitmap(scannedData.selfie);
            // When there is no selfie, findFaceImage searches the supplemental list for a face
            // image.
            if (passportPhoto == null && scannedData.getSupplemental() != null) {
                String foundImageString = findFaceImage(scannedData.getSupplemental());
                if(CommonUtils.isNotEmpty(foundImageString))
                    passportPhoto = CommonUtils.base64ToBitmap(foundImageString);
            }
            // A photo taken from the scan gets the fixed 20-second duration, the current time as
            // its timestamp, and cannot be replaced by the user.
            if (passportPhoto != null) {
                duration = "PT20S";
                timestamp = CommonUtils.formatDateWithPattern(Calendar.getInstance().getTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                canEditPicture = false;
            }
        }
        // The photo is shown as a circle. Removing the click listener shuts off both the camera
        // route and the gallery route.
        if (passportPhoto != null) {
            headerImage.setImageBitmap(CommonUtils.toCircleBitmap(passportPhoto));
            if (!canEditPicture)
                headerImage.setOnClickListener(null);
        }

        if (BookingSession.instance == null)
            BookingSession.instance = new BookingSession(BookingSession.context);
        // Data read from a scanned document cannot be edited by hand
        if (BookingSession.instance.manualMode || (paxRecord != null && CommonUtils.isNotEmpty(paxRecord.mrz)) || (scannedData != null && CommonUtils.isNotEmpty(scannedData.mrz))) {
            lastNameField.setFocusable(false);
            lastNameField.setEnabled(false);
            lastNameField.setKeyListener(null);
            givenNameField.setFocusable(false);
            givenNameField.setEnabled(false);
            givenNameField.setKeyListener(null);
            // Besides the MRZ cases, manualMode in the session also locks every field, including
            // the gender group and both radios.
            genderGroup.setEnabled(false);
            femaleRadio.setEnabled(false);
            femaleRadio.setKeyListener(null);
            maleRadio.setEnabled(false);
            maleRadio.setKeyListener(null);
            dateOfBirthField.setFocusable(false);
            dateOfBirthField.setEnabled(false);
            dateOfBirthField.setKeyListener(null);
            passportNumberField.setFocusable(false);
            passportNumberField.setEnabled(false);
            passportNumberField.setKeyListener(null);
            countryField.setFocusable(false);
            countryField.setEnabled(false);
            countryField.setKeyListener(null);
            expiryField.setFocusable(false);
            expiryField.setEnabled(false);
            expiryField.setKeyListener(null);
            issuingAuthorityField.setFocusable(false);
            issuingAuthorityField.setEnabled(false);
            issuingAuthorityField.setKeyListener(null);
        }

        // Add mode hides delete and uses the generic passport title. Edit mode shows delete and,
        // when a record was loaded, uses the surname, given name and birth date as titles.
        if (action.equalsIgnoreCase("Add")) {
            deleteLayout.setVisibility(View.GONE);
            headerView.setText(R.string.add_button_label);
            setTitles(getString(R.string.passport_info_message), null);
        } else {
            deleteLayout.setVisibility(View.VISIBLE);
            headerView.setText(R.string.save_message);
            if (paxRecord != null) {
                setTitles(paxRecord.surName + " " + paxRecord.givenName, paxRecord.dateOfBirth);
            }
            if (!allowEditState) {
                countryField.setFocusable(false);
                countryField.setEnabled(false);
                countryField.setKeyListener(null);
                deleteLayout.setVisibility(View.VISIBLE);
                deleteLayout.setOnClickListener(view -> CommonUtils.showAlert(activity, activity.getResources().getString(R.string.edit_disabled_message), false));
            } else {
                deleteLayout.setOnClickListener(view -> CommonUtils.showConfirmDialog(activity, activity.getString(R.string.booking_toolbar_save_button), activity.getString(R.string.confirm_overwrite_message), activity.getString(R.string.delete_prompt), new RemovePassportListener(activity), null));
                // When preferences hold a state string and the stored receipt's selected
                // passengers include this record by id, the country is locked and delete shows an
                // alert, as with allowEditState false.
                SharedPreferences prefs = BookingSession.context.getSharedPreferences("mpc_lib_Db_Shared_Preference", Context.MODE_PRIVATE);
                String state = prefs.getString("state", null);
                if (state != null) {
                    ReceiptState receiptState = PassportStore.getReceipt();
                    if (receiptState != null && receiptState.selectedPaxArray != null && !receiptState.selectedPaxArray.isEmpty()) {
                        for (PaxDict pax : receiptState.selectedPaxArray) {
                            if (paxRecord != null && pax != null && CommonUtils.equalsLong(pax.id, paxRecord.id)) {
                                countryField.setFocusable(false);
                                countryField.setEnabled(false);
                                countryField.setKeyListener(null);
                                deleteLayout.setVisibility(View.VISIBLE);
                                deleteLayout.setOnClickListener(view -> CommonUtils.showAlert(activity, activity.getResources().getString(R.string.edit_disabled_message), false));
                                break;
                            }
                        }
                    }
                }
            }
        }
        CommonUtils.hideKeyboard(this);
        // Posted, so the app bar collapses without animation after initLayout returns.
        new Handler().post(() -> getAppBarLayout().setExpanded(false, false));
    }

    // The BAC face image takes precedence over the VIZ face image
    private static String findFaceImage(List<Object> arrOfSupplemental) {

        // Items are matched by their toString text. A BAC-FACE or VIZ-FACE item goes through Gson
        // to JSON and back into a map, and its value is kept when type is "image" and value is a
        // non-empty string. A later match of the same kind replaces an earlier one, and items
        // whose JSON fails to parse are skipped.
        String isoImageString = null;
        if(arrOfSupplemental != null) {
            Gson gson = new Gson();
            Type typeOfHashMap = new TypeToken<HashMap<String, Object>>() { }.getType();
            String vizImageString = null;
            for (Object itm : arrOfSupplemental) {
                try {
                    if(itm.toString().contains("BAC-FACE")) {
                        Object obj = gson.toJson(itm);
                        AbstractMap innerDict = gson.fromJson(obj.toString(), typeOfHashMap);
                        if (innerDict != null && innerDict.size() > 0 && innerDict.containsKey("type")) {
                            Object typeObj = innerDict.get("type");
                            if (typeObj instanceof String) {
                                if (typeObj.toString().equalsIgnoreCase("image") && innerDict.containsKey("value")) {
                                    Object objValue = innerDict.get("value");
                                    if (objValue instanceof String && CommonUtils.isNotEmpty(objValue.toString()))
                                        isoImageString = objValue.toString();
                                }
                            }
                        }
                    }
                    else if(itm.toString().contains("VIZ-FACE")) {
                        Object obj = gson.toJson(itm);
                        AbstractMap innerDict = gson.fromJson(obj.toString(), typeOfHashMap);

                        if (innerDict != null && innerDict.size() > 0 && innerDict.containsKey("type")) {
                            Object typeObj = innerDict.get("type");
                            if (typeObj instanceof String) {
                                if (typeObj.toString().equalsIgnoreCase("image") && innerDict.containsKey("value")) {
                                    Object objValue = innerDict.get("value");
                                    if (objValue instanceof String && CommonUtils.isNotEmpty(objValue.toString()))
                                        vizImageString = objValue.toString();
                                }
                            }
                        }
                    }
                } catch (JsonSyntaxException ex) {
                    ex.getMessage();
                }
            }

            if(isoImageString != null)
                return isoImageString;
            // Null when the list is null or neither kind of face image was found.
            return vizImageString != null ? vizImageString : null;

        }

        return isoImageString;
    }

    /**
     * Takes an ISO3 code and derives both the flag and the displayed country name from it.
     */
    protected void setCountry(String citizenCountry) {
        setFlagImage(citizenCountry);
        countryField.setText(CountryRepository.getNameByIso3(citizenCountry));
    }

    /**
     * Checks the fields in screen order. setFocus stays true only until the first error, so focus
     * lands on the topmost invalid field while every field's error state is still refreshed. For
     * example, with an empty given name and an empty expiry, both show errors, the given name gets
     * focus and the result is false.
     */
    public boolean validateInput() {
        FormHolder formHolder = new FormHolder(this);
        String lastName = formHolder.view.getTag();
        String givenName = formHolder.view.getBackLabel();
        String passportNumber = formHolder.view.getSaveLabel();
        String countryOfPassport = formHolder.view.getCountryText();
        String issuingAuthority = formHolder.view.getErrorText();
        String dateOfExpiry = formHolder.view.getNextLabel();
        String dateOfBirth = formHolder.view.getSubtitle();

        boolean result = true, setFocus = true;
        if (lastName.length() == 0) {
            result = false;
            formHolder.view.setFieldError(true, LastName, setFocus);
            setFocus = false;
        } else
            formHolder.view.setFieldError(false, LastName, setFocus);
        if (givenName.length() == 0) {
            result = false;
            formHolder.view.setFieldError(true, GivenName, setFocus);
            setFocus = false;
        } else
            formHolder.view.setFieldError(false, GivenName, setFocus);
        // isOptional reports the unknown gender radio, so leaving both male and female unchecked
        // fails validation and highlights the gender group.
        if (formHolder.view.isOptional()) {
            result = false;
            formHolder.view.setBusy(true, setFocus);
            setFocus = false;
        } else {
            formHolder.view.setBusy(false, setFocus);
        }

        if (passportNumber.length() == 0) {
            result = false;
            formHolder.view.setFieldError(true, Passport_number, setFocus);
            setFocus = false;
        } else
            formHolder.view.setFieldError(false, Passport_number, setFocus);

        if (countryOfPassport.length() == 0) {
            result = false;
            formHolder.view.setFieldError(true, CountryOfCitizenship, setFocus);
            setFocus = false;
        } else
            formHolder.view.setFieldError(false, CountryOfCitizenship, setFocus);

        if (issuingAuthority.length() == 0) {
            result = false;
            formHolder.view.setFieldError(true, IssuingAuthority, setFocus);
            setFocus = false;
        } else
            formHolder.view.setFieldError(false, IssuingAuthority, setFocus);

        if (dateOfExpiry.length() == 0) {
            result = false;
            formHolder.view.setFieldError(true, DateOfExpiration, setFocus);
            setFocus = false;
        } else
            formHolder.view.setFieldError(false, DateOfExpiration, setFocus);
        if (dateOfBirth.length() == 0) {
            result = false;
            formHolder.view.setFieldError(true, DateOfBirth, setFocus);
            setFocus = false;
        } else
            formHolder.view.setFieldError(false, DateOfBirth, setFocus);

        // All fields are filled in but the photo is still missing: ask for it
        if (result && formHolder.view.isRequired()) {
            result = false;
            // reset expands the app bar and clicks the header image, which opens the same camera
            // or gallery choice as a tap.
            formHolder.view.reset();
        }
        return result;
    }

    public void setFlagImage(String citizenCountry) {
        Drawable d = CommonUtils.getFlagDrawable(citizenCountry);
        getLogoView().setImageDrawable(d);
    }

    @Override
    public void setFieldError(boolean hasError, FormField fieldId, boolean setFocus) {
        // Maps a FormField to its edit text and layout. A field with no match leaves both null,
        // and applyError then does nothing.
        TextInputEditText editText = null;
        TextInputLayout adapterView = null;
        if (fieldId == LastName) {

            editText = lastNameField;
        } else if (fieldId == GivenName) {

            editText = givenNameField;
        } else if (fieldId == Passport_number) {

            editText = passportNumberField;
        } else if (fieldId == CountryOfCitizenship) {

            editText = countryField;
        } else if (fieldId == IssuingAuthority) {

            editText = issuingAuthorityField;
        } else if (fieldId == DateOfExpiration) {

            editText = expiryField;
        } else if (fieldId == DateOfBirth) {

            editText = dateOfBirthField;

        }

        if (fieldId == LastName) {

            adapterView = lastNameLayout;
        } else if (fieldId == GivenName) {

            adapterView = givenNameLayout;
        } else if (fieldId == Passport_number) {

            adapterView = passportNumberLayout;
        } else if (fieldId == CountryOfCitizenship) {

            adapterView = countryLayout;
        } else if (fieldId == IssuingAuthority) {

            adapterView = issuingAuthorityLayout;
        } else if (fieldId == DateOfExpiration) {

            adapterView = expiryLayout;
        } else if (fieldId == DateOfBirth) {

            adapterView = dateOfBirthLayout;

        }

        applyError(editText, adapterView, hasError, setFocus);
    }

    /**
     * Called from setFieldError with a pair chosen by the same field, so a non-null edit text
     * comes with its layout. Clearing the error also disables the layout's error area.
     */
    public void applyError(TextInputEditText editText, TextInputLayout outlineField, boolean hasError, boolean setFocus) {
        if (editText != null) {

            if (hasError) {

                outlineField.setError("Required Field");
                outlineField.setErrorEnabled(true);

            } else {

                outlineField.setError(null);
                outlineField.setErrorEnabled(false);
            }
            // Focus moves only when the caller passes setFocus, which validateInput does for the
            // first error alone.
            if (hasError && setFocus)
                editText.requestFocusFromTouch();

        }
    }

    /**
     * Each getter returns the trimmed text of one field: getTag the last name, getBackLabel the
     * given name, getSaveLabel the passport number, getCountryText the country, getErrorText the
     * issuing authority, getNextLabel the expiry and getSubtitle the date of birth.
     */
    @Override
    public String getTag() {
        return lastNameField.getText().toString().trim();
    }

    @Override
    public String getBackLabel() {
        return givenNameField.getText().toString().trim();
    }

    @Override
    public String getSaveLabel() {
        return passportNumberField.getText().toString().trim();
    }

    @Override
    public String getCountryText() {
        return countryField.getText().toString().trim();
    }

    @Override
    public String getErrorText() {
        return issuingAuthorityField.getText().toString().trim();
    }

    @Override
    public String getNextLabel() {
        return expiryField.getText().toString().trim();
    }

    @Override
    public String getSubtitle() {
        return dateOfBirthField.getText().toString().trim();
    }

    /**
     * True while no photo is set; validateInput then opens the photo choice even when every field
     * is filled.
     */
    @Override
    public boolean isRequired() {
        return passportPhoto == null;
    }

    @Override
    public void reset() {
        getAppBarLayout().setExpanded(true, false);
        headerImage.performClick();
    }

    @Override
    public boolean isOptional() {
        return unknownGenderRadio.isChecked();
    }

    /**
     * When busy, the gender group gets a fixed ARGB background and the unknown radio can take
     * focus. setBackgroundResource(0) removes the background again.
     */
    @Override
    public void setBusy(boolean busy, boolean setFocus) {
        if (busy) {
            genderGroup.setBackgroundColor(0xFFE1162B);
            if (setFocus)
                unknownGenderRadio.requestFocusFromTouch();
        } else {
            genderGroup.setBackgroundResource(0);
        }
    }

    /**
     * While no camera or gallery screen is pending, every resume switches useCustomForms off.
     * resumeScreen gets an empty callback.
     */
    @Override
    public void onResume() {
        CommonUtils.hideKeyboard(this);
        if (allowPictureCapture) {
            if (BookingSession.instance == null)
                BookingSession.instance = new BookingSession(BookingSession.context);
            BookingSession.instance.useCustomForms = false;
        }
        super.resumeScreen(() -> {

        });
    }

    /**
     * The language is applied again before results are handled. Results with request code 7458 or
     * 7459 go to imageCallback, and any other code goes to handleOtherResult, which is empty here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LocaleUtils.applyLanguage();
        if (requestCode == 7458 || requestCode == 7459) {
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 7458) {
                    TextWatcherHolder.FieldListener c1 = imageCallback;
                    InputStream mInputStream = null;
                    try {
                        // The picked content is copied into an EasyImage folder in the cache under
                        // a random UUID name, so the listener gets a real File. Content URIs take
                        // their extension from the MIME type, and other URIs from their path.
                        Uri currentUri = data.getData();
                        mInputStream = getContentResolver().openInputStream(currentUri);
                        File cacheDir = new File(getApplicationContext().getCacheDir(), "EasyImage");
                        if (!cacheDir.exists()) {
                            cacheDir.mkdirs();
                        }
                        if (!cacheDir.exists())
                            cacheDir.mkdirs();
                        StringBuilder builder = new StringBuilder();
                        builder.append(UUID.randomUUID().toString()).append(".");
                        if (currentUri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
                            ContentResolver cr = getContentResolver();
                            String mimeType = cr.getType(currentUri);
                            builder.append(MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType));
                        } else {
                            builder.append(MimeTypeMap.getFileExtensionFromUrl(FileUris.getFileUri(this, new File(currentUri.getPath())).toString()));
                        }
                        File image = new File(cacheDir, builder.toString());
                        image.createNewFile();
                        OutputStream outPutStream = null;
                        try {
                            outPutStream = new FileOutputStream(image);
                            byte[] buf = new byte[1024];
                            int len;
                            // Copies in 1024-byte chunks until read reports end of stream. Closing
                            // here and again in closeQuietly does no harm.
                            while ((len = mInputStream.read(buf)) > 0) {
                                outPutStream.write(buf, 0, len);
                            }
                            outPutStream.close();
                            mInputStream.close();

                        } catch (Exception ex) {
                            ex.getMessage();
                            // Rethrown so that the outer catch calls onImageError.
                            throw ex;
                        } finally {
                            closeQuietly(outPutStream);
                        }
                        TextWatcherHolder.ImageSource source = TextWatcherHolder.ImageSource.GALLERY;
                        c1.onImageReady(image, 7458);

                    } catch (Exception ex) {
                        ex.getMessage();
                        c1.onImageError();
                    } finally {
                        closeQuietly(mInputStream);
                    }

                } else {
                    TextWatcherHolder.FieldListener c1 = imageCallback;

                    try {
                        // The captured file, whose path CameraPermissionListener stored in
                        // TextWatcherHolder.capturePath, is announced to the media scanner before
                        // being handed on. Any exception here also ends in onImageError.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        mediaScanIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        File file = new File(TextWatcherHolder.capturePath);
                        Uri contentUri = FileUris.getFileUri(this, file);
                        mediaScanIntent.setData(contentUri);
                        this.sendBroadcast(mediaScanIntent);
                        TextWatcherHolder.ImageSource source = TextWatcherHolder.ImageSource.CAMERA;
                        c1.onImageReady(file, 7459);
                    } catch (Exception ex) {
                        ex.getMessage();
                        c1.onImageError();
                    }

                }
            } else {
                // A cancelled result clears the camera time and allows capture again.
                cameraOpenDate = null;
                allowPictureCapture = true;
            }
        } else {
            handleOtherResult(requestCode, resultCode, data);
        }
    }

    protected void handleOtherResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Closes without throwing and swallows IOException, so a failed close in a finally block
     * cannot hide an earlier exception. Null is ignored.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null)
            return;
        try {
            closeable.close();
        } catch (IOException ex) {
            ex.getMessage();
        }
    }

    public void showPhotoError() {
        CommonUtils.showAlert(this, getString(R.string.upload_error_message), false);
    }

    /**
     * True only when every text field is empty and the unknown gender radio is checked.
     */
    protected boolean isFormEmpty() {
        String lastName = lastNameField.getText().toString().trim();
        String givenName = givenNameField.getText().toString().trim();
        String passportNumber = passportNumberField.getText().toString().trim();
        String countryOfPassport = countryField.getText().toString().trim();
        String issuingAuthority = issuingAuthorityField.getText().toString().trim();
        String dateOfExpiry = expiryField.getText().toString().trim();
        String dateOfBirth = dateOfBirthField.getText().toString().trim();
        return lastName.length() == 0 && givenName.length() == 0 && unknownGenderRadio.isChecked() && dateOfBirth.length() == 0 && passportNumber.length() == 0 && countryOfPassport.length() == 0 && dateOfExpiry.length() == 0 && issuingAuthority.length() == 0;
    }

    /**
     * In add mode, a photo or any input leads to a discard prompt. In edit mode, the rebuilt
     * record takes the stored id and is compared by toString, and equal text closes at once. With
     * neither add mode nor a stored record, the screen simply goes back.
     */
    @Override
    public void onBackPressed() {
        if (action.equalsIgnoreCase("Add")) {

            if (passportPhoto != null || !isFormEmpty())
                confirmDiscard();
            else
                super.onBackPressed();

        } else if (paxRecord != null) {
            PaxDict passportRecord = buildPassportRecord();
            passportRecord.id = paxRecord.id;
            if (paxRecord.toString().equalsIgnoreCase(passportRecord.toString()))
                super.onBackPressed();
            else
                confirmDiscard();
        } else {
            super.onBackPressed();
        }
    }

    private void confirmDiscard() {
        // Discarding dismisses the dialog and finishes without saving; the other button keeps the
        // user editing.
        CommonUtils.showConfirmDialog(this, getString(R.string.booking_toolbar_save_button), getString(R.string.confirm_overwrite_message), getString(R.string.dicard_message), (dialog, whichButton) -> {
            dialog.dismiss();
            finish();
        }, getString(R.string.keep_editing_message));
    }
    /**
     * Builds a new PaxDict from the screen. The photo is stored as Base64, and visa and address
     * fields come from the stored record. Duration and timestamp come from the statics, falling
     * back to the stored values. The MRZ, supplemental list and VIZ come from the scan first and
     * from the stored record second. Empty text fields leave their member unset.
     */
    protected PaxDict buildPassportRecord() {
        PaxDict passportRecord = new PaxDict();
        if (passportPhoto != null)
            passportRecord.passportImg = CommonUtils.bitmapToBase64(passportPhoto);
        if (paxRecord != null) {
            if (paxRecord.visaMrz != null)
                passportRecord.visaMrz = paxRecord.visaMrz;
            if (paxRecord.visaNumber != null)
                passportRecord.visaNumber = paxRecord.visaNumber;
            if (paxRecord.zipPostcode != null)
                passportRecord.zipPostcode = paxRecord.zipPostcode;
            if (paxRecord.address1 != null)
                passportRecord.address1 = paxRecord.address1;
            if (paxRecord.address2 != null)
                passportRecord.address2 = paxRecord.address2;
            if (paxRecord.city != null)
                passportRecord.city = paxRecord.city;
            if (paxRecord.home_country != null)
                passportRecord.home_country = paxRecord.home_country;
            if (paxRecord.state != null)
                passportRecord.state = paxRecord.state;
        }
        if (duration != null)
            passportRecord.duration = duration;
        else if (paxRecord != null && paxRecord.duration != null)
            passportRecord.duration = paxRecord.duration;
        if (timestamp != null)
            passportRecord.timestamp = timestamp;
        else if (paxRecord != null && paxRecord.timestamp != null)
            passportRecord.timestamp = paxRecord.timestamp;
        if (scannedData != null && CommonUtils.isNotEmpty(scannedData.mrz))
            passportRecord.mrz = scannedData.mrz;
        else if (paxRecord != null && CommonUtils.isNotEmpty(paxRecord.mrz))
            passportRecord.mrz = paxRecord.mrz;
        passportRecord.canEditPicture = canEditPicture;

        String lastName = lastNameField.getText().toString().trim();
        if (lastName.length() > 0)
            passportRecord.surName = lastName;
        String givenName = givenNameField.getText().toString().trim();
        if (givenName.length() > 0)
            passportRecord.givenName = givenName;
        // M when male is checked, F when female is, and no gender otherwise.
        String sex = maleRadio.isChecked() ? "M" : femaleRadio.isChecked() ? "F" : null;
        if (sex != null)
            passportRecord.gender = sex;
        String dateOfBirth = dateOfBirthField.getText().toString().trim();
        if (dateOfBirth.length() > 0)
            passportRecord.dateOfBirth = dateOfBirth;
        String passportNumber = passportNumberField.getText().toString().trim();
        if (passportNumber.length() > 0)
            passportRecord.passportNumber = passportNumber;
        String countryOfPassport = countryField.getText().toString().trim();
        // The displayed country and authority names are turned back into ISO3 codes with
        // getIso3ByName.
        if (countryOfPassport.length() > 0)
            passportRecord.citizenCountry = CountryRepository.getIso3ByName(countryOfPassport);
        String issuingAuthority = issuingAuthorityField.getText().toString().trim();
        if (issuingAuthority.length() > 0)
            passportRecord.issuingAuthority = CountryRepository.getIso3ByName(issuingAuthority);
        String dateOfExpiry = expiryField.getText().toString().trim();
        if (dateOfExpiry.length() > 0)
            passportRecord.ExpDate = dateOfExpiry;
        if (scannedData != null && scannedData.getSupplemental() != null)
            passportRecord.setSupplemental(scannedData.getSupplemental());
        else if (paxRecord != null && paxRecord.supplemental != null)
            passportRecord.setSupplemental(paxRecord.supplemental);
        if (scannedData != null && scannedData.viz != null) {
            passportRecord.viz = scannedData.viz;
        } else if (paxRecord != null && paxRecord.viz != null) {
            passportRecord.viz = paxRecord.viz;
        }
        return passportRecord;
    }

    /**
     * Cleared while a camera or gallery screen is pending. ImageCaptureListener.onImageReady, a
     * cancelled result and a declined permission set it back to true.
     */
    protected boolean allowPictureCapture = true;
    /**
     * False for photos taken from a scan or for stored records that forbid editing; copied into
     * every built record.
     */
    private boolean canEditPicture = true;
    /**
     * Created with the activity, so the listener holds this instance for its whole life.
     */
    private BaseFieldListener imageCallback = new ImageCaptureListener(this);

    /**
     * Clears the shared statics so the next screen starts with no photo. This also happens when
     * the activity is destroyed to be recreated, while cameraOpenDate is kept through the saved
     * state.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (passportPhoto != null)
            passportPhoto = null;
        duration = null;
        timestamp = null;
    }

    /**
     * Called after an issuing authority is chosen.
     */
    public void focusPassportNumber() {
        passportNumberField.requestFocus();
    }
}

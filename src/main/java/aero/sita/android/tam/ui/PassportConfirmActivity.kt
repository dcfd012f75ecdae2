/*
 * Shows a scanned or stored travel document for the traveller to confirm, and reports the outcome
 * to the calling activity through setResult. onCreate fills passportInfo in one of two ways: from
 * the reader's last scan results when the intent has no document id, or by observing
 * DocumentViewModel.getPassport for the given id. populateViews then fills the fields, and
 * bindIdValidation checks the national ID with NationalIdRule. If the check fails, the primary
 * button stays disabled until typed text passes. onPrimaryClick first inserts a record that has no
 * id yet, and returnResult then reports the age check and the id.
 */
package aero.sita.android.tam.ui

import aero.sita.android.tam.R
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.core.ButtonListener
import app.core.ConfigStore
import app.core.CountryRules
import app.core.DateAndFlagUtils
import app.core.DialogButtonsView
import app.core.DocumentResultsMapper
import app.core.DocumentViewModel
import app.core.IdDocument
import app.core.TitleTextView
import app.core.ValidationRule
import app.core.ValidityChecker
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ralnevio.documentreader.api.Accessor
import com.ralnevio.documentreader.api.results.DocumentReaderResults
import java.io.Serializable

class PassportConfirmActivity : TravellerActivity(), ButtonListener {

    /**
     * -1 means no stored record yet. It selects the scan path in onCreate and the insert path in
     * onPrimaryClick, and it is replaced by the id that insertPassport returns.
     */
    private var travelDocumentId: Long = -1

    /**
     * Assigned asynchronously, or never when the scan results are null, so handlers run by user
     * input must check isInitialized before reading it.
     */
    private lateinit var passportInfo: IdDocument

    override fun isBackDisabled(): Boolean = true

    override fun showsBackButton(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirm_sky)
        title = "Confirm information"
        travelDocumentId = intent.getLongExtra("arg_travel_document_id", -1)
        // With no id in the intent, the document is built from the reader's last scan; with an id,
        // it is loaded from storage.
        if (travelDocumentId == -1L) {
            val docResults: DocumentReaderResults? = Accessor.results
            // If Accessor.results is null, nothing is populated and passportInfo stays
            // uninitialised; the dialog buttons are still wired at the end of onCreate.
            if (docResults != null) {
                val result = DocumentResultsMapper.mapResults(docResults)
                if (result == null) {
                    // The scan could not be read, ask the caller to scan again
                    val data = Intent().apply {
                        putExtra("arg_rescan", true)
                    }
                    // RESULT_CANCELED with arg_rescan asks the caller to scan again. finish does
                    // not return, so onCreate still goes on to set the button listener.
                    setResult(Activity.RESULT_CANCELED, data)
                    finish()
                } else {
                    // The second argument is the negation of isAdditionalPassport, and travellerID
                    // links the document to the current traveller.
                    passportInfo = IdDocument(
                        result,
                        !isAdditionalPassport,
                        travellerID
                    )
                    populateViews()
                }
            }
        } else {
            // Each emission from getPassport replaces passportInfo and refills the views.
            showLoading()
            DocumentViewModel
                .getPassport(travelDocumentId)
                .observe(this, { info ->
                    passportInfo = info
                    populateViews()
                })
        }
        // Set on both paths so that onPrimaryClick and onSecondaryClick receive the dialog button
        // taps.
        findViewById<DialogButtonsView>(R.id.dialogButtons).setListener(this)
    }

    override fun onOrientationChanged(orientation: Int) {
        super.onOrientationChanged(orientation)
        // The scroll area, the header and the inner button layout are the views whose margins
        // adjustMargins changes for the new orientation.
        val views = listOf<View>(
            findViewById<ScrollView>(R.id.scrollView),
            findViewById<TitleTextView>(R.id.header),
            findViewById<DialogButtonsView>(R.id.dialogButtons).findViewById<View>(R.id.dialogButtonsLayout)
        )
        adjustMargins(orientation, views)
    }

    /**
     * Must run only after passportInfo is set; bindIdValidation runs last because it reads and may
     * change passportInfo.mrz.
     */
    private fun populateViews() {
        findViewById<TextView>(R.id.sex).text = passportInfo.sex
        findViewById<TextView>(R.id.surname).text = passportInfo.surname
        findViewById<TextView>(R.id.name).text = passportInfo.givenName
        findViewById<TextView>(R.id.nationality).text = DateAndFlagUtils.reformatDate(passportInfo.issuedOn)
        findViewById<TextView>(R.id.number).text = passportInfo.number
        findViewById<TextView>(R.id.dateBirth).text = passportInfo.dateOfBirth
        findViewById<TextView>(R.id.issuePlace).text = DateAndFlagUtils.reformatDate(passportInfo.placeOfIssue)
        findViewById<TextView>(R.id.issueDate).text = DateAndFlagUtils.reformatDate(passportInfo.birthPlace)
        findViewById<TextView>(R.id.title).text = passportInfo.title

        bindIdValidation()
    }

    /**
     * The rule is built from both CountryRules.getNationalIds lists and a false flag. The text
     * watcher reuses the same instance, so typed input is judged exactly like scanned data.
     */
    private fun bindIdValidation() {
        val acceptedNationalIds = CountryRules.getNationalIds(true)
        val acceptedNationalIdsPax = CountryRules.getNationalIds(false)
        val rule = ValidationRule.NationalIdRule(
            acceptedNationalIds, acceptedNationalIdsPax, false
        )
        val isValidId = rule.validate(passportInfo)
        // On a pass, the ID row appears only if mrz is non-null; a passing document with a null
        // mrz keeps the row hidden.
        if (isValidId) {
            val mrz = passportInfo.mrz
            if (mrz != null) {
                findViewById<TextView>(R.id.nationalIdLabel).visibility = View.VISIBLE
                findViewById<TextView>(R.id.nationalId).apply {
                    text = mrz
                    visibility = View.VISIBLE
                }
            }
        } else {
            // The national ID is missing or not accepted: let the user type it in
            showIdRequiredError()
            // Stays disabled until afterTextChanged finds a value that passes the rule.
            findViewById<Button>(R.id.buttonPrimary).isEnabled = false
            findViewById<TextInputEditText>(R.id.editTextNationalId).apply {
                // Replaces any existing filters. AllCaps upper-cases letters before they reach the
                // Editable, so the text copied into mrz is upper case.
                filters = arrayOf<InputFilter>(InputFilter.AllCaps())
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        // Each edit copies the whole field into passportInfo.mrz, so the value
                        // that onPrimaryClick inserts or returns is what the user typed. For
                        // example, typing "ab1" stores "AB1".
                        passportInfo.mrz = s?.toString()
                        val isValid = rule.validate(passportInfo)
                        if (isValid) {
                            clearIdError()
                        } else if (!isValid) {
                            showIdRequiredError()
                        }
                        // The button tracks the latest check, so clearing or changing the entry to
                        // a rejected value disables it again.
                        this@PassportConfirmActivity.findViewById<Button>(R.id.buttonPrimary).isEnabled = isValid
                    }
                })
            }
            // The read-only ID text is hidden, and the hint, input layout and label are shown in
            // its place.
            findViewById<TextView>(R.id.nationalId).visibility = View.GONE
            findViewById<TextView>(R.id.nationalIdHint).visibility = View.VISIBLE
            findViewById<TextInputLayout>(R.id.layoutNationalId).visibility = View.VISIBLE
            findViewById<TextView>(R.id.nationalIdLabel).visibility = View.VISIBLE
        }
    }

    /**
     * Reverses showIdRequiredError; passing zero resource ids removes every compound drawable,
     * including the warning icon.
     */
    private fun clearIdError() {
        findViewById<TextInputLayout>(R.id.layoutNationalId).apply {
            error = null
            isErrorEnabled = false
        }
        findViewById<TextInputEditText>(R.id.editTextNationalId)
            .setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                0,
                0
            )
    }

    /**
     * Sets the error text on the layout and puts a warning icon in the end (right) drawable slot
     * of the edit text.
     */
    private fun showIdRequiredError() {
        findViewById<TextInputLayout>(R.id.layoutNationalId).run {
            isErrorEnabled = true
            error = "National ID is required"
        }
        findViewById<TextInputEditText>(R.id.editTextNationalId)
            .setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_circle_warning,
                0
            )
    }

    override fun onPrimaryClick() {
        // Ignores taps that arrive before the scan results or the stored record have set
        // passportInfo.
        if (!::passportInfo.isInitialized) {
            return
        }
        // A scanned document is marked flagged and inserted first, and the new id is kept so that
        // returnResult reports it. A stored document is returned unchanged.
        if (travelDocumentId == -1L) {
            passportInfo.flagged = true
            showLoading()
            DocumentViewModel.insertPassport(passportInfo).observe(this, { id ->
                travelDocumentId = id
                returnResult()
            })
        } else {
            returnResult()
        }
    }

    override fun onSecondaryClick() {
        // A rescan happens only when the caller passed arg_rescan_attempt and it is below
        // PASSPORT_SCAN_MAX_ATTEMPT. With a maximum of 3, attempt 2 asks for a rescan, while
        // attempt 3 falls through to the close-session dialog.
        var rescan = false
        if (intent.hasExtra("arg_rescan_attempt")) {
            val attempt = intent.getIntExtra("arg_rescan_attempt", 0)
            rescan = attempt < ConfigStore.getInt("PASSPORT_SCAN_MAX_ATTEMPT")
        }
        if (rescan) {
            setResult(
                Activity.RESULT_CANCELED,
                Intent().apply { putExtra("arg_rescan", true) })
            finish()
            return
        }
        // The negative key_cancel button ends the whole task with finishAffinity, while the
        // positive key_continue button only dismisses the dialog.
        AlertDialog.Builder(this)
            .setTitle(R.string.title_close_session)
            .setMessage(R.string.message_close_session)
            .setNegativeButton(R.string.key_cancel, { iface, _ ->
                iface.cancel()
                finishAffinity()
            })
            .setPositiveButton(R.string.key_continue, DISMISS_LISTENER)
            .create().show()
    }

    private fun returnResult() {
        // overallResult from checkBiometrics becomes arg_is_valid_age. The cast to Serializable?
        // sends the nullable age through the Serializable putExtra overload.
        val validAge = ValidityChecker.checkBiometrics(passportInfo).overallResult
        val result = Intent().apply {
            putExtra("arg_is_valid_age", validAge)
            putExtra(
                "arg_travel_document_age",
                ValidationRule.AgeCalculator.calculateAge(passportInfo.issuedOn) as Serializable?
            )
            putExtra("arg_travel_document_id", travelDocumentId)
        }
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    companion object {
        /**
         * Shared listener that only cancels the dialog; it is used for the continue button.
         */
        private val DISMISS_LISTENER = DialogInterface.OnClickListener { dialogInterface, _ ->
            dialogInterface.cancel()
        }
    }
}

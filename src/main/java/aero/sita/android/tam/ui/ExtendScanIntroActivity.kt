/*
 * Extends the passport scan intro screen with its own checks. Each scanned passport first goes to
 * PassportSearch; if it is not already on record, it then goes through ValidityChecker, and the
 * outcome is returned as a ValidationResult2 and sent to analytics. Failure codes are handled in
 * onValidationFailed, which picks a dialog for each code and counts repeated format failures
 * before offering the visa finder dialog. startChipRead opens the chip-reading screen, and
 * onActivityResult either finishes with that screen's result or replays a failure it returned.
 * Intent extras read in onCreate set whether the passport is an additional one, the primary date
 * of birth to compare against, and the traveller id used by the search.
 */
package aero.sita.android.tam.ui

import aero.sita.android.biometrics.passport.plugins.intro.ScanIntroActivity
import aero.sita.android.tam.R
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Process
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import app.core.AnalyticsEvent
import app.core.ConfigStore
import app.core.DecryptState
import app.core.DialogHelper
import app.core.ReporterDelegate
import app.core.IdDocument
import app.core.PassportRepository
import app.core.PassportSearch
import app.core.PassportValidationResult
import app.core.PassportValidationResult.*
import app.core.ReflectionCache
import app.core.ResultField
import app.core.RuleResult
import app.core.ScanResult
import app.core.SingleEventLiveData
import app.core.ValidationResult2
import app.core.ValidationRule
import app.core.CheckResult
import app.core.ValidityChecker
import java.lang.reflect.Method
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

/**
 * Replaces the library's scan intro flow with its own passport validation, failure dialogs and
 * chip-read launch; getScanPassportLink is declared open so a subclass can change it.
 */
open class ExtendScanIntroActivity : ScanIntroActivity() {

    /**
     * Assigned in onCreate through ViewModelProvider, so one instance survives configuration
     * changes; validatePassport must not run before onCreate or the lateinit access throws.
     */
    private lateinit var viewModel: PassportSearch
    private var additionalPassport = false // whether the scanned passport is an additional one
    /**
     * Counts format-type failures in onValidationFailed for the life of this activity; it is never
     * reset, so the third such failure and every later one show the visa finder dialog.
     */
    private var retryCount = 0
    private var primaryPassportDob: String? = null // used for checking if additional passport belongs to the same person
    private var travellerId: Long = -1 // passed to the passport search

    /**
     * Incremented by every reportResult call, whatever the outcome, and sent as the OCR attempt
     * number.
     */
    private var attemptCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(PassportSearch::class.java)

        // Defaults to false, meaning a primary passport: the search then checks the same state and
        // the year-of-birth comparison is skipped.
        additionalPassport = intent.getBooleanExtra(INTENT_ARG_ADDITIONAL_PASSPORT, false)
        primaryPassportDob = intent.getStringExtra(INTENT_ARG_PRIMARY_PASSPORT_DOB)
        // substring(2, 3) has length 1 whenever the resource string has at least three characters,
        // so shift comes out as 0; a shorter string throws here and onCreate fails.
        val shift = (Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context)
                .applicationContext.resources.getString(2131887076).substring(2, 3).length - 1
        // seed likewise depends only on the resource string being at least 26 characters long, not
        // on its content.
        val seed = ((Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context)
                .applicationContext.resources.getString(2131887087).substring(25, 26).length + 24999).toChar()
        // The extra's key is built at runtime by decryptString; when the extra is missing,
        // travellerId stays -1, the value it starts with.
        travellerId = intent.getLongExtra(decryptString(charArrayOf(), shift, seed, charArrayOf(), charArrayOf()).intern(), -1)
    }

    /**
     * Returns the LiveData at once and fills it later, when the search observer receives a state;
     * only the two match states and NOT_FOUND set a value, and any other state sets none.
     */
    override fun validatePassport(passport: ScanResult?): SingleEventLiveData<ValidationResult2> {
        val res = SingleEventLiveData<ValidationResult2>()

        // A primary scan asks the search and IdDocument to check the same state; an additional
        // passport turns that check off.
        val checkSameState = !additionalPassport

        with(viewModel) {
            // The observer is tied to this activity's lifecycle, so updates stop once it is
            // destroyed; each call to validatePassport starts a new search with its own observer.
            PassportSearch.search(passport, checkSameState, travellerId).observe(this@ExtendScanIntroActivity, object : Observer<PassportRepository.CheckResult> {
                override fun onChanged(state: PassportRepository.CheckResult) {
                    handleState(state)
                }

                fun handleState(state: PassportRepository.CheckResult?) {
                    // A null state is ignored.
                    state?.let { when (state) {
                        PassportRepository.CheckResult.FOUND_PRIMARY_PASSPORT,
                        PassportRepository.CheckResult.ADDITIONAL_FOUND_SAME_ISSUING_STATE_COMPARED_PRIMARY -> {
                            // Both matches fail validation; the code separates an additional
                            // passport whose issuing state matches the primary from a passport
                            // already registered as a primary.
                            val errorCode = when (state) {
                                PassportRepository.CheckResult.ADDITIONAL_FOUND_SAME_ISSUING_STATE_COMPARED_PRIMARY -> PASSPORT_SAME_ISSUING_STATE_COMPARED_PRIMARY
                                else -> PASSPORT_ALREADY_REGISTERED_AS_PRIMARY
                            }
                            res.value = ValidationResult2(false, errorCode)
                            // Sent with no rule list, so reportResult records FAILED with the
                            // existing-primary description, or with an empty description for the
                            // issuing-state case.
                            reportResult(errorCode, null)
                        }
                        // With no passport to check, the elvis branch below reports the scan as
                        // valid without sending analytics; with a passport, the block ends in a
                        // non-null Unit or returns, so the elvis branch never runs.
                        PassportRepository.CheckResult.NOT_FOUND -> passport?.let {
                            // For an additional passport the year of birth must match the
                            // primary's; for example, dates starting "1980" and "1981" differ in
                            // their first four characters and fail here before any rule runs.
                            if (additionalPassport && !sameYearOfBirth(it.dateOfBirth, primaryPassportDob)) {
                                val errorCode = PASSPORT_DIFFERENT_YEAR_OF_BIRTH_COMPARED_PRIMARY
                                res.value = ValidationResult2(false, errorCode)
                                reportResult(errorCode, null)
                                // Returns from handleState, so the rule checks and the valid path
                                // are skipped.
                                return
                            }

                            val document = IdDocument(it, checkSameState, -1)
                            val result = ValidityChecker.checkPassport(document)
                            // Stays VALID unless a failed rule of a listed type is found; each
                            // later failed rule overwrites the earlier code, so a failed
                            // DateOfExpiryRule followed by a failed ChecksumRule ends as
                            // PASSPORT_CHECKSUM_FAILED. A failed rule of any other type leaves the
                            // code unchanged.
                            var validationResultCode = VALID
                            result.ruleResults.forEach {
                                if (!it.isValid) {
                                    when (it.rule) {
                                        is ValidationRule.PrimaryNationalityRule -> validationResultCode = PASSPORT_INELIGIBLE_NATIONALITY
                                        is ValidationRule.DateOfExpiryRule -> validationResultCode = PASSPORT_INVALID_DATE_OF_EXPIRY
                                        is ValidationRule.CategoryRule -> validationResultCode = PASSPORT_INVALID_DATE_OF_ISSUE
                                        is ValidationRule.DateOfBirthRule -> validationResultCode = PASSPORT_INVALID_DATE_OF_BIRTH
                                        is ValidationRule.PatternRule -> validationResultCode = PASSPORT_INVALID_DEFAULT_REGEX
                                        is ValidationRule.ChecksumRule -> validationResultCode = PASSPORT_CHECKSUM_FAILED
                                        is ValidationRule.PassportFormatValidationRule -> validationResultCode = PASSPORT_INVALID_PASSPORT_FORMAT
                                        is ValidationRule.NationalIdRule -> validationResultCode = PASSPORT_INVALID_NATIONALITY_ID
                                        is ValidationRule.PassportImageQualityRule -> validationResultCode = PASSPORT_VIZ_IMAGE_QA_FAILED
                                    }
                                }
                            }

                            // The pass flag is taken from overallResult and the code from the loop
                            // above, each on its own.
                            res.value = ValidationResult2(result.overallResult, validationResultCode)
                            // Passes the full rule list so analytics can name every failed rule,
                            // not only the one chosen for the code.
                            reportResult(validationResultCode, result.ruleResults)
                        }?: res.setValue(ValidationResult2(true, VALID))
                        else -> {
                        }
                    } }
                }
            })
        }

        return res
    }

    /**
     * Maps each failure code to a dialog; codes not listed fall back to the library's handler.
     * onActivityResult also calls this with a result returned by the chip-read screen.
     */
    override fun onValidationFailed(validationResult: ValidationResult2) {
        when (validationResult.validationType) {
            PASSPORT_INELIGIBLE_NATIONALITY -> {
                // The neutral button opens the visa finder page in an external browser; any
                // exception from starting it, such as no app handling the view intent, goes to the
                // reporter instead of crashing the screen.
                DialogHelper.show(this,
                        "Passport country not eligible",
                        "This passport is not from an ETA-eligible country. Please visit Visa Finder.",
                        okListener = null,
                        neutralButtonLabel = "",
                        hideMessage = true,
                        neutralButtonOnClickListener = {
                            try {
                                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://immi.homeaffairs.gov.au/visas/getting-a-visa/visa-finder"))
                                startActivity(browserIntent)
                            } catch (e: Exception) {
                                ReporterDelegate.delegate?.onError(e)
                            }
                        },
                        neutralButtonText = "Visa Finder"
                )
            }

            PASSPORT_INVALID_DATE_OF_EXPIRY -> {
                DialogHelper.show(this,
                        "Passport expired",
                        "Please use a passport with a valid expiry date.")
            }

            // These codes count toward retryCount: the first and second such failure show the
            // retry dialog with a video link, and the third calls showVisaFinderDialog.
            PASSPORT_INVALID_DATE_OF_ISSUE,
            PASSPORT_INVALID_DATE_OF_BIRTH,
            PASSPORT_INVALID_DEFAULT_REGEX,
            PASSPORT_INVALID_PASSPORT_FORMAT,
            PASSPORT_INVALID_NATIONALITY_ID,
            PASSPORT_CHECKSUM_FAILED -> {
                retryCount++
                if (retryCount < 3) {
                    DialogHelper.show(this,
                            "Unable to verify passport information",
                            "We were unable to verify the details of the passport. Please check the instructions, watch the video and scan again.",
                            okListener = null,
                            neutralButtonLabel = "RETRY",
                            hideMessage = true,
                            neutralButtonOnClickListener = {
                                try {
                                    // getScanPassportLink is open, so a subclass can point this
                                    // button at another video.
                                    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(getScanPassportLink()))
                                    startActivity(browserIntent)
                                } catch (e: Exception) {
                                    ReporterDelegate.delegate?.onError(e)
                                }
                            },
                            neutralButtonText = "View Video"
                    )
                } else {
                    showVisaFinderDialog()
                }
            }

            // Both codes are set in validatePassport, one by the search result and one by the
            // year-of-birth check.
            PASSPORT_SAME_ISSUING_STATE_COMPARED_PRIMARY,
            PASSPORT_DIFFERENT_YEAR_OF_BIRTH_COMPARED_PRIMARY -> {
                DialogHelper.show(this,
                        "Invalid additional passport",
                        "The passport is not a valid additional passport for this applicant. You must not add passports for a different person.")
            }

            PASSPORT_ALREADY_REGISTERED_AS_PRIMARY -> {
                // The same code gets a different message depending on whether this screen was
                // opened for an additional passport.
                if (additionalPassport) {
                    DialogHelper.show(this,
                            "Passport attached to another profile",
                            "This passport is already attached to another applicant profile. Please use your saved profile or scan another passport.")
                } else {
                    DialogHelper.show(this,
                            "Passport already registered",
                            "Use your saved applicant profile to apply for a new ETA application or scan another valid passport.")
                }
            }

            PASSPORT_VIZ_IMAGE_QA_FAILED -> {
                DialogHelper.show(this,
                        "Failed to capture passport information",
                        "Unable to capture all required information from the passport. Please ensure there is no glare on your passport before re-scanning."
                )
            }
            
            else -> super.onValidationFailed(validationResult)
        }
    }

    /**
     * When the test toggle in ConfigStore is on, the chip read is skipped and the screen finishes
     * with RESULT_OK and no data; otherwise the library flow runs.
     */
    override fun onPassportRead(issuingStateCode: String?) {
        if (ConfigStore.getBoolean("test_key_skip_read_chip_passport_toggle")) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            super.onPassportRead(issuingStateCode)
        }
    }

    /**
     * Opens the chip-read screen for a result, which comes back in onActivityResult under
     * REQ_READ_CHIP.
     */
    override fun startChipRead(issuingStateCode: String?) {
        val intent = Intent(this, getNextActivityClass())
        // Forwards this screen's cancelable flag, defaulting to true when the caller did not set
        // it.
        intent.putExtra("arg_cancelable", this.intent.getBooleanExtra("arg_cancelable", true))
        intent.putExtra("arg_issuing_state_code", issuingStateCode)
        intent.putExtra("arg_is_visa_check", isVisaCheck())
        startActivityForResult(intent, REQ_READ_CHIP)
    }

    /**
     * startChipRead uses this, so overriding it changes which chip-read screen opens.
     */
    override fun getNextActivityClass(): Class<out Activity> = ExtendReadChipIntroActivity::class.java

    /** The passport scan help video. */
    open fun getScanPassportLink(): String = "https://videos.example/#/videos/2d607dd8-829b-408c-8eb5-4005b7e5ef60"

    /**
     * Only REQ_READ_CHIP results are handled here; other request codes go to the library.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQ_READ_CHIP) {
            when (resultCode) {
                // Passes the chip screen's data straight through to whoever started this activity.
                Activity.RESULT_OK -> {
                    setResult(Activity.RESULT_OK, data)
                    finish()
                }
                // A cancel carrying a validate_result extra is shown as a validation failure, so
                // it can raise retryCount. A cancel without that extra, or any other result code,
                // leaves the screen open with nothing shown.
                Activity.RESULT_CANCELED -> {
                    if (data?.getSerializableExtra("validate_result") != null) {
                        onValidationFailed(data.getSerializableExtra("validate_result") as ValidationResult2)
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Shown from the third format-type failure on; the positive button, labelled with the cancel
     * string, only dismisses the dialog.
     */
    private fun showVisaFinderDialog() =
            AlertDialog.Builder(this)
                    .setTitle(R.string.eta_unsuccessful_title)
                    .setMessage(R.string.eta_unsuccessful_subtitle)
                    .setPositiveButton(R.string.cancel) { di, _ -> di.cancel() }
                    .setNegativeButton(R.string.visa_finder_link, object : DialogInterface.OnClickListener {
                        // Opens the visa finder page, reports any failure to start it, and then
                        // dismisses the dialog either way.
                        override fun onClick(di: DialogInterface, which: Int) {
                            try {
                                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://immi.homeaffairs.gov.au/visas/getting-a-visa/visa-finder"))
                                startActivity(browserIntent)
                            } catch (e: Exception) {
                                ReporterDelegate.delegate?.onError(e)
                            }
                            di.cancel()
                        }
                    })
                    .create().show()

    /**
     * Builds one analytics bundle per validation outcome and sends it through ReporterDelegate.
     * Any exception while building or sending is reported rather than thrown, so validation goes
     * on. A null result is handled like an unlisted code.
     */
    private fun reportResult(result: PassportValidationResult?, validationRuleResults: List<RuleResult>?) {
        attemptCount++
        try {
            val bundle = Bundle().apply {
                var sentAnalytics = false
                var validationResult = ""
                var validationResultDesc = ""
                // Only VALID and PASSPORT_ALREADY_REGISTERED_AS_PRIMARY are described here; any
                // other code, or null, falls through to the rule-based description below.
                result?.let {
                    when (it) {
                        PassportValidationResult.VALID -> {
                            validationResult = CheckResult.PASSED.value
                            putString(ResultField.ID_APP_VALIDATION_RESULT.paramName, validationResult)
                            sentAnalytics = true
                        }
                        PassportValidationResult.PASSPORT_ALREADY_REGISTERED_AS_PRIMARY-> {
                            validationResult = CheckResult.FAILED.value
                            putString(ResultField.ID_APP_VALIDATION_RESULT.paramName, validationResult)
                            validationResultDesc = "Existing primary passport"
                            putString(ResultField.ID_APP_VALIDATION_RESULT_DESC.paramName, validationResultDesc)
                            sentAnalytics = true
                        }
                        else -> {
                        }
                    }
                }

                // Every other outcome is reported as FAILED. The description joins the names of
                // failed rules in list order: a failed DateOfExpiryRule and ChecksumRule give
                // "Passport expiry date,Checksum". With no rule list the description is empty.
                if (!sentAnalytics) {
                    validationResult = CheckResult.FAILED.value
                    putString(ResultField.ID_APP_VALIDATION_RESULT.paramName, validationResult)

                    // comma-separated names of the failed rules
                    validationResultDesc = ""
                    validationRuleResults?.forEach {
                        if (!it.isValid) {
                            if (validationResultDesc.isNotEmpty()) {
                                validationResultDesc += ","
                            }

                            // Only these six rule types have names here;
                            // PassportFormatValidationRule, NationalIdRule and
                            // PassportImageQualityRule add no name.
                            when (it.rule) {
                                is ValidationRule.PrimaryNationalityRule -> validationResultDesc += "Eligible nationality"
                                is ValidationRule.DateOfExpiryRule -> validationResultDesc += "Passport expiry date"
                                is ValidationRule.CategoryRule -> validationResultDesc += "Passport validity period"
                                is ValidationRule.DateOfBirthRule -> validationResultDesc += "Passport birth date"
                                is ValidationRule.PatternRule -> validationResultDesc += "Special characters"
                                is ValidationRule.ChecksumRule -> validationResultDesc += "Checksum"
                            }
                        }
                    }
                    putString(ResultField.ID_APP_VALIDATION_RESULT_DESC.paramName, validationResultDesc)
                }
                
                // Uses attemptCount after the increment for this call, so the first report sends
                // 1.
                putInt(ResultField.ID_OCR_ATTEMPT_NO.paramName, attemptCount)
                putString(ResultField.ID_PERSON_ID.paramName, ReporterDelegate.getScreenTitle())
            }

            // Sent only if a delegate is set; with none, the bundle is built and dropped.
            ReporterDelegate.delegate?.onSaveState(AnalyticsEvent.ID_APP_VALIDATION, bundle)
        } catch (e: Exception) {
            ReporterDelegate.delegate?.onError(e)
        }
    }

    companion object {
        /**
         * Request code for the chip-read screen, matched in onActivityResult.
         */
        const val REQ_READ_CHIP = 10001

        /**
         * Keys for the additional-passport flag and the primary date of birth, both read once in
         * onCreate.
         */
        const val INTENT_ARG_ADDITIONAL_PASSPORT = "arg_additional_passport"
        const val INTENT_ARG_PRIMARY_PASSPORT_DOB = "arg_primary_passport_dob"

        private val methodNameData = byteArrayOf()
        /**
         * Constants folded into every character that decryptString produces.
         */
        private val cipherKey = 32161732505087675L
        private val cipherOffset = -514609477
        private val cipherChar = '\uefeb'

        /**
         * Compares the first four characters of both dates. Two nulls count as equal, and one null
         * against a date does not. A string shorter than four characters throws, which is reported
         * and counted as a mismatch.
         */
        private fun sameYearOfBirth(dateOfBirth: String?, primaryDateOfBirth: String?): Boolean =
                try {
                    dateOfBirth?.substring(0, 4) == primaryDateOfBirth?.substring(0, 4)
                } catch (e: Exception) {
                    ReporterDelegate.delegate?.onError(e)
                    false
                }

        // Rebuilds an encoded string, using helper methods that are looked up reflectively and cached.
        private fun decryptString(key: CharArray, shift: Int, seed: Char, data: CharArray, table: CharArray): String {
            // Works on copies so the caller's key and table arrays stay unchanged; state carries
            // the loop index and a current value read back after the helpers run.
            val state = DecryptState()
            val keyCopy = CharArray(key.size)
            val tableCopy = CharArray(table.size)
            System.arraycopy(key, 0, keyCopy, 0, key.size)
            System.arraycopy(table, 0, tableCopy, 0, table.size)
            // Mixes seed into the first key char and shift into the third table char before the
            // loop starts.
            keyCopy[0] = (keyCopy[0].code xor seed.code).toChar()
            tableCopy[2] = (tableCopy[2].code + shift.toChar().code).toChar()
            val result = CharArray(data.size)
            state.index = 0
            // Produces one output char per input char, so the result is as long as data.
            while (state.index < data.size) {
                val firstIndex = try {
                    // Each helper is looked up once under a fixed id in ReflectionCache and reused
                    // on later calls; the first lookup loads the class and finds the method by a
                    // decoded name.
                    var method = ReflectionCache.methods[255926590]
                    if (method == null) {
                        val cls = ReflectionCache.loadClass((Process.myPid() shr 22) + 236,
                                (ViewConfiguration.getScrollBarSize() shr 8).toChar(),
                                3 - MotionEvent.axisFromString("")) as Class<*>
                        method = cls.getMethod(decodeMethodName(0, 0, 0), Any::class.java)
                        ReflectionCache.methods[255926590] = method
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    // Method.invoke wraps an exception thrown by the helper in
                    // InvocationTargetException; rethrowing its cause passes the original
                    // exception on.
                    throw e.cause ?: e
                }
                // The second index picks which key and table slots are rewritten further down.
                val secondIndex = try {
                    var method = ReflectionCache.methods[735038438]
                    if (method == null) {
                        val classId = (ViewConfiguration.getTouchSlop() shr 8) + 66
                        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                        val cls = ReflectionCache.loadClass(classId,
                                (18414 - java.lang.Long.signum(packedPosition)).toChar(),
                                4 - (ViewConfiguration.getPressedStateDuration() shr 16)) as Class<*>
                        method = cls.getMethod(decodeMethodName(0, 0, (-methodNameData[1]).toByte()), Any::class.java)
                        ReflectionCache.methods[735038438] = method
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The third helper gets the state, a value from the key at index modulo 4, and the
                // table char at the first index.
                val mixed = keyCopy[state.index % 4].code * 32718
                val tableChar = tableCopy[firstIndex]
                try {
                    var method = ReflectionCache.methods[-1692846077]
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(AndroidCharacter.getMirror('0').code + 14,
                                (Process.myPid() shr 22).toChar(),
                                (ViewConfiguration.getJumpTapTimeout() shr 16) + 4) as Class<*>
                        method = cls.getMethod(decodeMethodName(0, 0, 3), Any::class.java,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methods[-1692846077] = method
                    }
                    (method as Method).invoke(null, state, mixed, tableChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The fourth helper computes the new table char from the key slot at secondIndex
                // and the table char at firstIndex.
                val mixedSecond = keyCopy[secondIndex].code * 32718
                val tableCharSecond = tableCopy[firstIndex]
                val newChar = try {
                    var method = ReflectionCache.methods[-2120956253]
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(-16777002 - Color.rgb(0, 0, 0),
                                (MotionEvent.axisFromString("") + 1142).toChar(),
                                3 - TextUtils.lastIndexOf("", '0')) as Class<*>
                        method = cls.getMethod(decodeMethodName(0, 0, 1),
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methods[-2120956253] = method
                    }
                    (method as Method).invoke(null, mixedSecond, tableCharSecond.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The table and key slots at secondIndex are overwritten, so later iterations see
                // the updated values.
                tableCopy[secondIndex] = newChar
                keyCopy[secondIndex] = state.current
                val position = state.index
                val dataChar = data[state.index]
                // The output char is the updated key char XORed with the data char and the three
                // companion constants; each constant is first XORed with the same long value and
                // narrowed, and the result is cut to a char.
                result[position] = (keyCopy[secondIndex].code.toLong() xor dataChar.code.toLong()
                        xor (cipherKey xor 0x7242ece153aebbL)
                        xor (cipherOffset.toLong() xor 0x7242ece153aebbL).toInt().toLong()
                        xor (cipherChar.code.toLong() xor 0x7242ece153aebbL).toInt().toChar().code.toLong()).toInt().toChar()
                state.index++
            }
            return String(result)
        }

        // Builds the name of a reflectively called helper method from the encoded byte table.
        private fun decodeMethodName(first: Byte, second: Byte, third: Byte): String {
            // Reads bytes from methodNameData starting at first * 2 + 4 and builds a name of 1 -
            // second * 2 bytes, each new byte being the previous one minus the table byte. Every
            // call here passes second 0, so the loop stores only third + 113 and returns before
            // reading the table.
            var index = first * 2 + 4
            val offset = second * 2
            var value = third + 113
            val source = methodNameData
            val bytes = ByteArray(1 - offset)
            val last = 0 - offset
            var position = -1
            while (true) {
                position++
                bytes[position] = value.toByte()
                if (position == last) {
                    // Each byte is read as unsigned, 0 to 255, so the name is built from Latin-1
                    // chars.
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                val next = source[index]
                index++
                value = -next + value
            }
        }
    }
}

/*
 * Holds the state of an agent verification screen and checks an agent against two lookups. The
 * step, hidden input, id number and expiry LiveData feed isSubmitEnabled, and setInput changes
 * them. verify picks a path by number length: a 10-character number goes through the card lookup
 * and then verifyAgent, while an 8-character number goes straight to verifyAgent. Each lookup
 * handles one emission, sets the returned SingleEventLiveData once and sends a report that
 * includes the per-run lookup counters. A passing agency check stores a Gson JSON record in
 * SecurePreferences.
 */
package app.core

import android.icu.text.SimpleDateFormat
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ProcessLifecycleOwner
import app.core.DateAndFlagUtils.formatTimestamp
import app.core.LiveDataCombinersKt.combineFourDistinct
import com.google.gson.Gson
import java.util.Date
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern
import javax.inject.Inject

class AgentVerifyViewModel @Inject constructor(private val repository: RegexChecker, private val preferences: DeclarationLookup) :
    BaseViewModel2() {

    val step = MutableLiveData<SelectionState2>()
    private val input = MutableLiveData<String>()
    val idNumber = MutableLiveData<String>()
    val expiryDate = MutableLiveData<String>()

    /**
     * In FIRST the button is enabled only for a valid id number and an expiry parsed as dd-MM-yyyy
     * that is today or earlier. For example, "12345678" with "05-03-2021" enables it. The input
     * value itself is ignored by the lambda.
     */
    val isSubmitEnabled = combineFourDistinct(
        step,
        input,
        idNumber,
        expiryDate
    ) { currentStep, _, number, expiry ->
        when (currentStep) {
            SelectionState2.FIRST -> {
                // the date is only parsed once the id number is valid
                val date = if (isValidIdNumber(number)) parseDayMonthYearDate(expiry) else null
                date != null && (date.isPast() || date.isToday())
            }

            // SECOND is always enabled, and any other step, including a null step, is disabled.
            SelectionState2.SECOND -> true
            else -> false
        }
    }

    /**
     * These count lookups that returned a non-empty list. verify resets them and reportResult
     * sends them, so they describe only the latest run.
     */
    private var agencyApiCalls: Int = 0
    private var idCardApiCalls: Int = 0

    private val isFirstStep: Boolean
        get() = step.value == SelectionState2.FIRST

    fun setInput(selection: String?, newStep: SelectionState2) {
        // This reads the step before it is replaced, so the entered fields are wiped whenever the
        // screen was on FIRST, even if newStep is FIRST again.
        if (isFirstStep) {
            idNumber.value = null
            expiryDate.value = null
        }

        step.value = newStep
        input.value = selection
    }

    fun isValidIdNumber(text: String?): Boolean {
        // Only lengths 8 and 10 get past this check, and find then passes if any single digit
        // appears. For example, "ABCDEFGH1J" passes and "ABCDEFGH" fails.
        return if (text != null && (text.length == 10 || text.length == 8)) {
            val pattern: Pattern =
                Pattern.compile("[0-9]", Pattern.CASE_INSENSITIVE)
            val matcher: Matcher = pattern.matcher(text)
            matcher.find()
        } else false
    }

    /**
     * The stored card verification number is used unless it equals "NA", and then the agency code
     * is used instead. The approval date serves as the expiry. If no details are stored, both
     * values are null and the result is HAS_NO_INPUT.
     */
    fun verifyStored(): SingleEventLiveData<ValidationResult> {
        val agentDetails = TravelAgentPrefs.getAgentDetails()
        val cardNumber = agentDetails?.idCard?.verificationNumber
        val agencyCode = agentDetails?.agency?.agencyCode
        return verify(
            if (cardNumber != "NA") cardNumber else agencyCode,
            agentDetails?.approvalDate
        )
    }

    fun verifyEntered(): SingleEventLiveData<ValidationResult> {
        return verify(idNumber.value, expiryDate.value)
    }


    /**
     * The LiveData is returned at once, and its value is set later from an observer callback. A
     * number that is null or not 8 or 10 characters long, or a null expiry, gives HAS_NO_INPUT
     * right away.
     */
    private fun verify(number: String?, expiry: String?): SingleEventLiveData<ValidationResult> {
        return SingleEventLiveData<ValidationResult>().also { result ->
            agencyApiCalls = 0
            idCardApiCalls = 0
            if ((number != null && number.length == 10) && expiry != null) {
                val source = ApplicantRepository.getApplicantsByCode(number)
                // Observing on ProcessLifecycleOwner keeps the lookup alive apart from the screen.
                // Removing observers on the first callback means only the first emission is
                // handled.
                source.observe(
                    ProcessLifecycleOwner.get(), { records: List<AgencyRecord>? ->
                        source.removeObservers(ProcessLifecycleOwner.get())
                        if (records?.isNotEmpty() == true)
                            idCardApiCalls++
                        var defaultMessage =
                            if (records?.isEmpty() == true) ValidationResult.IATA_SERVICE_ISSUE else ValidationResult.NETWORK_ISSUE
                        val record = records?.firstOrNull()
                        val reason = record?.reason ?: null
                        // Only the first record counts. A reason other than "VALID" or "Code Not
                        // Listed" keeps the default message.
                        if (record != null && reason != null) when (reason) {
                            "VALID" -> {
                                val code = record.agencyCode
                                val edString = record.cardExpiryDate
                                if (code.isEmpty()) defaultMessage = ValidationResult.NETWORK_ISSUE
                                else {
                                    // The card date is read as M-d-yyyy. If it cannot be parsed it
                                    // becomes null, which is not treated as expired, so the flow
                                    // continues with a null ISO date in the status.
                                    val expiryDate = parseUsDate(edString)
                                    if (expiryDate != null && (expiryDate.isPast() || expiryDate.isToday()))
                                        defaultMessage = ValidationResult.INVALID_CARD_EXPIRED
                                    else {
                                        val status =
                                            VerificationStatus(number, "Valid", formatIsoDate(parseUsDate(edString)))
                                        verifyAgent(code, expiry, status, result)
                                        // Returning here skips the failure result and report
                                        // below, because verifyAgent sets the result and reports
                                        // on its own.
                                        return@observe
                                    }
                                }

                            }

                            "Code Not Listed" -> defaultMessage =
                                ValidationResult.INVALID_CODE_NOT_LISTED

                            else -> {}
                        }
                        result.setValue(defaultMessage)
                        reportFailed(records)
                    }
                )
            } else if (number != null && number.length == 8 && expiry != null) {
                // An 8-character number is used directly as the agency code, with a placeholder
                // card status.
                val status = VerificationStatus("NA", "NA", "2099-12-31")
                verifyAgent(number, expiry, status, result)
            } else {
                result.setValue(ValidationResult.HAS_NO_INPUT)
            }
        }
    }


    fun verifyAgent(
        code: String,
        expiry: String,
        status: VerificationStatus?,
        result: SingleEventLiveData<ValidationResult>
    ) {
        // This is the same one-emission pattern and default-message rule as the card lookup, with
        // agencyApiCalls as the counter.
        val source = ApplicantRepository.getApplicantsByDefault(code)
        source.observe(
            ProcessLifecycleOwner.get(), { records: List<AgencyRecord>? ->
                source.removeObservers(ProcessLifecycleOwner.get())
                if (records?.isNotEmpty() == true)
                    agencyApiCalls++
                var defaultMessage =
                    if (records?.isEmpty() == true) ValidationResult.IATA_SERVICE_ISSUE else ValidationResult.NETWORK_ISSUE
                val record = records?.firstOrNull()
                var passed = false
                if (record != null) {
                    val approvalDate = parseUsDate(record.approvalDate)
                    // The agency's M-d-yyyy approval date must equal the entered dd-MM-yyyy date
                    // exactly. For example, "3-5-2021" matches "05-03-2021", since both mean 5
                    // March 2021.
                    if (approvalDate != null && approvalDate == parseDayMonthYearDate(expiry)) {
                        defaultMessage = ValidationResult.VALID
                        passed = true
                        val agencyInfo = AgencyInfo(findCountryName(record.country), record.code, "Valid")
                        // When no server time is held, the timestamp falls back to epoch 0.
                        val timestamp = formatTimestamp(ServerTimeHolder.getDate()?.time?:0L)
                        val json = Gson().toJson(
                            IdVerification(agencyInfo,status,timestamp,expiry)
                        )
                        SecurePreferences.putString("ek_agent_details", json)
                    } else {
                        defaultMessage = ValidationResult.INVALID_APPROVAL_DATE
                    }
                }
                result.setValue(defaultMessage)
                // Both outcomes report here, passing the passed flag.
                reportResult(records, passed)
            })
    }

    /**
     * This returns the first element of the first declaration pair whose second element matches
     * the code ignoring case, or "" if none matches.
     */
    fun findCountryName(countryCode: String): String =
        DeclarationLookup.getDeclarations(CountryRuleKey.IATA_COUNTRY).firstOrNull {
            it.second.lowercase(Locale.getDefault()) == countryCode.lowercase(Locale.getDefault())
        }?.first?:""

    private fun reportFailed(records: List<AgencyRecord>?) {
        reportResult(records, false)
    }

    /**
     * A failure adds the first record's code and reason, which are null when there are no records.
     * Both counters are always added. Any exception goes to onError instead of propagating.
     */
    fun reportResult(records: List<AgencyRecord>?, passed: Boolean) {
        try {
            val bundle = Bundle()
            val record = records?.firstOrNull()
            if (passed)
                bundle.putString(
                    ResultField.AGENT_VERIFY_RESULT.paramName,
                    CheckResult.PASSED.value
                )
            else {
                bundle.putString(
                    ResultField.AGENT_VERIFY_RESULT.paramName,
                    CheckResult.FAILED.value
                )
                bundle.putString(ResultField.AGENT_VERIFY_RESULT_CODE.paramName, record?.code)
                bundle.putString(
                    ResultField.AGENT_VERIFY_RESULT_DESC.paramName,
                    record?.reason
                )
            }

            bundle.putInt(ResultField.AGENT_AGENCY_API.paramName, agencyApiCalls)
            bundle.putInt(ResultField.AGENT_IDCARD_API.paramName, idCardApiCalls)
            ReporterDelegate.delegate?.onSaveState(AnalyticsEvent.AGENT_VERIFY, bundle)
        } catch (exception: Exception) {
            ReporterDelegate.delegate?.onError(exception)
        }
    }

    companion object {

        /**
         * These shared formats serve three roles: dd-MM-yyyy for user entry, M-d-yyyy for lookup
         * data, and yyyy-MM-dd for the stored card expiry.
         */
        val dayMonthYearFormat: SimpleDateFormat =
            SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH)

        val monthDayYearFormat: SimpleDateFormat =
            SimpleDateFormat("M-d-yyyy", Locale.ENGLISH)

        val isoDateFormat: SimpleDateFormat =
            SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)

        fun formatDayMonthYear(date: Long): String = dayMonthYearFormat.format(date)

        /**
         * Any parse exception is reported and turned into null, so callers must handle a null
         * Date.
         */
        fun parseUsDate(edString: String?): Date? =
            try {
                monthDayYearFormat.parse(edString)
            } catch (exception: Exception) {
                ReporterDelegate.delegate?.onError(exception)
                null
            }

        fun parseDayMonthYearDate(edString: String?): Date? =
            try {
                dayMonthYearFormat.parse(edString)
            } catch (exception: Exception) {
                ReporterDelegate.delegate?.onError(exception)
                null
            }

        /**
         * A formatting failure is reported and gives null, which then flows into
         * VerificationStatus.
         */
        fun formatIsoDate(expiryDate: Date?): String? =
            try {
                isoDateFormat.format(expiryDate)
            } catch (exception: Exception) {
                ReporterDelegate.delegate?.onError(exception)
                null
            }

    }

}

/*
 * Defines a closed set of document checks, each a data class whose settings feed one shared
 * validate method that switches on the concrete rule type and returns pass or fail for an
 * IdDocument. Date checks compare text parsed by DateParser against the current time from
 * ServerTimeHolder. The private date helpers report exceptions through ReporterDelegate and return
 * false rather than throwing. Some rules decode JSON settings with Gson, and the national ID rule
 * hands off to IdRule subtypes.
 */
package app.core

import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import java.util.Calendar
import java.util.regex.Pattern

sealed class ValidationRule : Rule {

    companion object {
        /**
         * True only for an HKG issuing state, CHN nationality and a number accepted by
         * isSpecialNumber; validate uses it so such a CHN document can be handled as HKG.
         */
        fun matchesHkgToChn(
            issuingState: String,
            nationality: String?,
            personalNumber: String
        ): Boolean =
            issuingState == "HKG" && nationality == "CHN" && MrzValidator.isSpecialNumber(personalNumber)

        /**
         * A null text or a missing server date gives false; a null parse result makes Date.before
         * throw, so it is reported and also gives false.
         */
        private fun isBeforeDate(dateText: String?): Boolean {
            return try {
                dateText?.let {
                    ServerTimeHolder.getDate()?.before(DateParser.parse(dateText))
                } ?: false
            } catch (exception: Exception) {
                ReporterDelegate.delegate?.onError(exception)
                false
            }
        }

        /**
         * Same null and exception handling as isBeforeDate, but true only when server time is
         * strictly after the parsed date.
         */
        private fun isAfterDate(dateText: String?): Boolean {
            return try {
                dateText?.let {
                    ServerTimeHolder.getDate()?.after(DateParser.parse(dateText))
                } ?: false
            } catch (exception: Exception) {
                ReporterDelegate.delegate?.onError(exception)
                false
            }
        }

        /**
         * Strictly later only: equal dates, or either date failing to parse, give false.
         */
        private fun isFirstDateAfter(first: String?, second: String?): Boolean {
            return try {
                val firstDate = DateParser.parse(first)
                val secondDate = DateParser.parse(second)
                firstDate != null && secondDate != null && firstDate.after(secondDate)
            } catch (exception: Exception) {
                ReporterDelegate.delegate?.onError(exception)
                false
            }
        }

        // True when the first date is not earlier than the second date minus the given number of months.
        private fun isWithinMonths(first: String?, second: String?, months: Int): Boolean {
            return try {
                val firstDate = DateParser.parse(first)
                val secondDate = DateParser.parse(second)
                if (firstDate != null && secondDate != null) {
                    // Example: months 120 and a second date of 2030-06-01 move calendar2 to
                    // 2020-06-01, so a first date of 2021-01-01 passes and 2019-12-31 fails.
                    val calendar1 = Calendar.getInstance()
                    val calendar2 = Calendar.getInstance()
                    calendar1.time = firstDate
                    calendar2.time = secondDate
                    // Calendar.add clamps the day to the target month's length, so 31 March minus
                    // one month lands on the last day of February.
                    calendar2.add(Calendar.MONTH, -months)
                    calendar1.after(calendar2) || calendar1 == calendar2
                } else
                    false
            } catch (exception: Exception) {
                ReporterDelegate.delegate?.onError(exception)
                false
            }
        }
    }

    /**
     * Each branch returns its own result; the trailing return false is reached only when a
     * NationalIdRule check throws or no branch matches.
     */
    fun validate(document: IdDocument): Boolean {
        when (this) {
            is DateOfExpiryRule -> {
                // Without a server date the rule fails; otherwise it passes only while server time
                // is before the date held in birthPlace.
                return if (ServerTimeHolder.hasDate()) isBeforeDate(document.birthPlace) else false
            }
            is PassportImageQualityRule -> {
                // A missing entry becomes the text "null", which Gson decodes to a null map, so no
                // image counts and the rule passes; malformed JSON is not caught here.
                val loadString =
                    ConfigStore.store["regulaVIZPageQA"].toString()
                val optionsMap = Gson().fromJson<LinkedTreeMap<String, Int>>(
                    loadString,
                    IntegerMapTypeToken().type
                )
                // Counts images whose keyCode maps to a check name set to 1 in the config and
                // whose valueCode is 0; unknown key codes and a null image list add nothing.
                val numImageQualityGlares = document.images?.count {
                    when (it.keyCode) {
                        0 -> "VIZ_IMAGE_GLARES"
                        1 -> "VIZ_IMAGE_FOCUS"
                        2 -> "VIZ_IMAGE_RESOLUTION"
                        3 -> "VIZ_IMAGE_COLORNESS"
                        4 -> "VIZ_PERSPECTIVE"
                        5 -> "VIZ_IMAGE_BOUNDS"
                        6 -> "VIZ_SCREEN_CAPTURE"
                        7 -> "VIZ_PORTRAIT"
                        8 -> "VIZ_HANDWRITTEN"
                        else -> "-"
                    }.let { viz ->
                        if (viz == "-") {
                            false
                        } else {
                            val operand = optionsMap?.get(viz)
                            operand == 1 && it.valueCode == 0
                        }
                    }
                } ?: 0

                // No counted failures passes; otherwise an e-passport fails and any other passport
                // returns document.expired.
                return if (numImageQualityGlares == 0) true else if (!this.isEPassport) document.expired else false
            }
            is PassportFormatValidationRule -> {
                // Passes when no format is configured for the issuing state or any configured pattern matches.
                val codes = try {
                    // A parse failure is reported and treated like a state with no entry, so the
                    // rule passes.
                    val formatRules = Gson().fromJson<LinkedTreeMap<String, Array<String>>>(
                        this.jsonRule,
                        StringArrayMapTypeToken().type
                    )
                    formatRules?.get(document.photoLabel)
                } catch (exception: Exception) {
                    ReporterDelegate.delegate?.onError(exception)
                    null
                }
                if (codes == null) {
                    return true
                }
                // Each pattern must match the whole dateOfBirth; an invalid pattern is reported
                // and skipped, and an empty array fails.
                for (code in codes) {
                    try {
                        if (Regex(code).matches(document.dateOfBirth)) {
                            return true
                        }
                    } catch (exception: Exception) {
                        ReporterDelegate.delegate?.onError(exception)
                    }
                }
                return false
            }
            is CategoryRule -> {
                // Gates run in order: a server date must exist, and placeOfIssue must be in the
                // past and strictly after issuedOn, before the range check runs.
                return if (!ServerTimeHolder.hasDate())
                    false
                else if (!isAfterDate(document.placeOfIssue) || !isFirstDateAfter(
                        document.placeOfIssue,
                        document.issuedOn
                    )
                )
                    false
                else {
                    val years = document.placeOfIssue
                    val years2 = document.birthPlace
                    // Takes the first category whose countryCode equals expiresOn, else an OTHERS
                    // entry; with neither, or a null maxRange, the range is 120 months, so an
                    // empty list always uses 120.
                    val years3 = this.categories
                        .find { it.countryCode == document.expiresOn }
                        ?: this.categories.find { it.countryCode == "OTHERS" }
                    val maxRange = years3?.maxRange
                    isWithinMonths(years, years2, maxRange ?: 120)
                }
            }
            is DateOfBirthRule -> {
                // Age is in whole years from issuedOn to server time; a null or negative age
                // fails, and maxAge itself still passes.
                return if (
                    ServerTimeHolder.hasDate() &&
                    AgeCalculator.calculateAge(document.issuedOn)?.let { it in 0..this.maxAge } == true
                ) true
                else false
            }
            is NationalIdRule -> {
                try {
                    // An unknown age counts as 0, so with a minimum of 16 it takes the
                    // personal-number path.
                    val operand = AgeCalculator.calculateAge(document.issuedOn)
                    val age = operand ?: 0
                    val idMinimumAge = ConfigStore.getInt("NATIONAL_ID_MIN_AGE", 16)
                    // A CHN document whose expiresOn is CHN and whose dateOfBirth passes
                    // isSpecialNumber is handled as HKG; any other document keeps photoLabel,
                    // which may be null.
                    val country = if (
                        document.photoLabel != "CHN" ||
                        !matchesHkgToChn("HKG", document.expiresOn, document.dateOfBirth)
                    ) document.photoLabel else "HKG"
                    val personalNumberValid = MrzValidator.isValidPattern(
                        document.mrz,
                        MrzValidator.personalNumberPattern, 20, true
                    )
                    // Underage holders or a null country are judged only on the mrz
                    // personal-number pattern; otherwise allowedCodes go to CountryIdRule with
                    // this rule's strict flag, alternativeCodes to ManualEntryRule, and any other
                    // country back to the personal-number check. Example: minimum 16 and age 12
                    // skip the country lookup.
                    return if (
                        age < idMinimumAge ||
                        idMinimumAge > age ||
                        country == null
                    )
                        personalNumberValid
                    else if (
                        allowedCodes.find { it == country } != null
                    ) IdRule.CountryIdRule(
                        country,
                        this.strict
                    ).validate(document)
                    else if (
                        alternativeCodes?.find { it == country } != null
                    ) IdRule.ManualEntryRule(issuingStateCode = country).validate(document)
                    else personalNumberValid
                } catch (exception: Exception) {
                    // Exceptions, including those from the delegated IdRule validation, are
                    // reported and the rule fails.
                    ReporterDelegate.delegate?.onError(exception)
                }
                return false
            }
            is PatternRule -> {
                // Every check must hold, evaluated left to right with short-circuiting.
                // dateOfBirth must be 1 to documentNumberMaxLength characters, and
                // documentNumberPattern must find no match anywhere in it, so here that pattern
                // marks content that must not occur. photoLabel and expiresOn use MrzValidator's
                // code patterns with length 3, sex is checked against placeOfBirthPattern and must
                // be non-empty, and title must be non-empty.
                return if (
                    MrzValidator.isValidField(
                        document.surname,
                        this.familyNamePattern, this.nameMaxLength
                    ) &&
                    MrzValidator.isValidField(
                        document.givenName,
                        this.givenNamePattern, this.nameMaxLength, true
                    ) &&
                    MrzValidator.isValidPattern(
                        document.mrz,
                        this.personalNumberPattern, this.personalNumberMaxLength, true
                    ) &&
                    MrzValidator.isValidPattern(
                        document.issuingCode,
                        this.issuingAuthorityPattern, this.issuingAuthorityMaxLength, true
                    ) &&
                    MrzValidator.isValidPattern(
                        document.sex,
                        this.placeOfBirthPattern, this.placeOfBirthMaxLength, true
                    ) &&
                    document.dateOfBirth.length > 0 &&
                    !this.documentNumberPattern.matcher(document.dateOfBirth).find() &&
                    document.dateOfBirth.length <= this.documentNumberMaxLength &&
                    MrzValidator.isValidPattern(
                        document.photoLabel,
                        MrzValidator.issuingStateCodePattern, 3, true
                    ) && !document.title.isNullOrEmpty() &&
                    MrzValidator.isValidPattern(
                        document.expiresOn,
                        MrzValidator.nationalityCodePattern, 3, true
                    ) && !document.sex.isNullOrEmpty()
                ) true else false
            }
            is PrimaryNationalityRule -> {
                // Documents whose verified flag is false or null pass unchecked; verified ones
                // need expiresOn to equal some code's first value or to match it under the
                // HKG-to-CHN rule, so an empty list fails.
                return if (document.verified == true) {
                    this.nationalityCodes.any { code: ValuePair ->
                        code.first == document.expiresOn || matchesHkgToChn(
                            code.first!!, document.expiresOn, document.dateOfBirth
                        )
                    }
                } else true
            }
            is ChecksumRule -> {
                // Takes the first visas entry keyed CHECKSUM; a null visas list, no such entry or
                // any value other than exactly "Passed" fails.
                val value = document.visas?.find {
                    it.key == "CHECKSUM"
                }?.value
                return value == "Passed"
            }
        }
        return false

    }

    /**
     * Returns null when the text, the parsed date or the server date is null; exceptions from
     * DateParser are not caught here.
     */
    object AgeCalculator {
        fun calculateAge(dateText: String?): Int? {
            val operand = dateText?.let {
                val from = DateParser.parse(dateText)
                val to = ServerTimeHolder.getDate()

                from?.let { to?.let { now -> DateDifference.between(it, now) } }
            }
            return operand?.years
        }
    }

    data class NationalIdRule(
        val allowedCodes: List<String>,
        val alternativeCodes: List<String>? = null,
        val strict: Boolean = true,
    ) : ValidationRule() {
        override fun toString(): String = "NationalIdRule(allowedCodes=$allowedCodes, alternativeCodes=$alternativeCodes, strict=$strict)"
    }

    data class CategoryRule(
        val categories: List<IssueDateRange> = emptyList(),
    ) : ValidationRule() {
        override fun toString(): String = "CategoryRule(categories=$categories)"
    }

    data class DateOfBirthRule(val maxAge: Int) : ValidationRule()

    data class DateOfExpiryRule(
        private val remainMonths: Int = 0,
        private val remainDays: Int = 0,
    ) : ValidationRule()

    data class PrimaryNationalityRule(
        val nationalityCodes: List<ValuePair>,
    ) : ValidationRule()

    /**
     * Each pattern pairs with the max length of the same field; the issuing-state and nationality
     * checks use fixed MrzValidator patterns instead.
     */
    data class PatternRule(
        val familyNamePattern: Pattern = MrzValidator.familyNamePattern,
        val givenNamePattern: Pattern = MrzValidator.givenNamePattern,
        val documentNumberPattern: Pattern = MrzValidator.passportNumberPattern,
        val personalNumberPattern: Pattern = MrzValidator.personalNumberPattern,
        val issuingAuthorityPattern: Pattern = MrzValidator.issuingAuthorityPattern,
        val placeOfBirthPattern: Pattern = MrzValidator.placeOfBirthPattern,
        val nameMaxLength: Int = 24,
        val documentNumberMaxLength: Int = 14,
        val personalNumberMaxLength: Int = 20,
        val issuingAuthorityMaxLength: Int = 60,
        val placeOfBirthMaxLength: Int = 100,
    ) : ValidationRule() {
        override fun toString(): String =
            "PatternRule(familyNamePattern=$familyNamePattern, givenNamePattern=$givenNamePattern, documentNumberPattern=$documentNumberPattern, personalNumberPattern=$personalNumberPattern, " +
                "issuingAuthorityPattern=$issuingAuthorityPattern, placeOfBirthPattern=$placeOfBirthPattern, nameMaxLength=$nameMaxLength, documentNumberMaxLength=$documentNumberMaxLength, " +
                "personalNumberMaxLength=$personalNumberMaxLength, issuingAuthorityMaxLength=$issuingAuthorityMaxLength, placeOfBirthMaxLength=$placeOfBirthMaxLength)"
    }

    /**
     * Matters only once an enabled image check fails: e-passports then fail, and others fall back
     * to the expired flag.
     */
    data class PassportImageQualityRule(
        val isEPassport: Boolean,
    ) : ValidationRule()

    /**
     * Holds JSON mapping issuing-state codes to arrays of regex strings, parsed again on every
     * validate call.
     */
    data class PassportFormatValidationRule(
        val jsonRule: String,
    ) : ValidationRule()

    data class ChecksumRule(
        val isEnabled: Boolean = true,
    ) : ValidationRule() {
        override fun toString(): String = "ChecksumRule(isEnabled=$isEnabled)"
    }
}

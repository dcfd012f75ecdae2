/*
 * Defines a closed set of document checks. Each rule object holds only its settings, and its
 * validate method decides pass or fail for one TravelDocument2 by switching on the concrete
 * subtype. The checks read the card's fields, ServerClock, AppConfig and JSON rule strings. The
 * companion's date helpers parse ISO strings through DateUtils2 and compare them with the server
 * date. Most helpers and branches log exceptions and return false. Every date-based rule first
 * requires ServerClock.isSyncDate(), and && short-circuits past the remaining checks when it is
 * false.
 */
package app.core

import aero.sita.mpclibrary.Nationality
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import java.util.Calendar
import java.util.regex.Pattern

/**
 * A sealed hierarchy with a private constructor keeps every subtype nested here, so the when
 * blocks in validate and toString stay exhaustive without an else branch.
 */
sealed class ValidationRule2 private constructor() : DocumentRule {
    /**
     * rule to check date of expiry
     *
     * @property remainMonths expiry remain months
     * @property remainDays expiry remain days
     */
    data class DateOfExpiryRule (
        private val remainMonths: Int = 0,
        private val remainDays: Int = 0,
    ) : ValidationRule2()

    /**
     * rule to check document dates against the allowed range per nationality
     *
     * @property types list of IssueDateRange
     */
    data class DocumentTypeRule(val types: List<IssueDateRange> = listOf()): ValidationRule2()

    /**
     * rule to check date of birth
     *
     * @property maxAge maximum age in years
     */
    data class DateOfBirthRule(val maxAge: Int): ValidationRule2()

    /**
     * Only archived cards are checked against these codes; other cards pass, as validate shows.
     */
    data class PrimaryNationalityRule(val nationalityCodes: List<Nationality>): ValidationRule2()

    /**
     * In validate these properties are paired with card fields in ways their names do not suggest.
     * For example, documentNumberPattern and surnameMaxLength govern documentCard.documentNumber,
     * and birthDatePattern checks mrzLine1, so trace validate before changing a default.
     */
    data class MrzPatternRule(
        val namePattern: Pattern = TextValidator.nameCharsPattern,
        val surnamePattern: Pattern = TextValidator.nameCharsPattern2,
        val documentNumberPattern: Pattern = TextValidator.alnumPattern,
        val nationalityPattern: Pattern = TextValidator.alnumPattern2,
        val birthDatePattern: Pattern = TextValidator.mrzCharsPattern,
        val expiryPattern: Pattern = TextValidator.mrzCharsPattern2,
        val nameMaxLength: Int = 39,
        val surnameMaxLength: Int = 14,
        val documentNumberMaxLength: Int = 20,
        val birthDateMaxLength: Int = 60,
        val expiryMaxLength: Int = 100,
    ): ValidationRule2()

    /**
     * In validate, codes route the country to a CountryRule built with strict, fallbackCodes route
     * it to a ManualEntryRule, and anything else falls back to an mrzLine3 check.
     */
    data class NationalIdRule(
        val codes: List<String>,
        val fallbackCodes: List<String>? = null,
        val strict: Boolean = true
    ): ValidationRule2()

    /**
     * Passes only when the card has a CHECKSUM endorsement whose value is "Passed".
     */
    data class EnabledRule(
        var isEnabled: Boolean = true
    ): ValidationRule2()

    /**
     * Decides the outcome only when at least one enabled image check has failed.
     */
    data class PassportImageQualityRule(
        val isEPassport: Boolean
    ): ValidationRule2()

    /**
     * Holds a JSON object that maps issuing state codes to arrays of regex strings for the
     * document number.
     */
    data class PassportFormatValidationRule(
        val jsonRule: String
    ): ValidationRule2()

    companion object {
        // Returns whole years between the parsed birth date and the server date, or null if
        // dateOfBirth is null or any step yields null; parse exceptions are not caught here.
        fun calculateAge(dateOfBirth: String?): Int? {
            return dateOfBirth?.let { DateUtils2.parseIsoDate(it) }?.let { dob ->
                DateDifference.computeDifference(dob, ServerClock.getDate())?.years
            }
        }

        // True only for issuing code HKG with nationality CHN and a document number accepted by
        // TextValidator.isDocumentNumber. PrimaryNationalityRule uses it to let an HKG entry
        // match, and NationalIdRule uses it to re-route CHN-issued cards to HKG.
        fun isHkgToChnAllowed(
            issuingCode: String,
            nationalityCode: String?,
            documentNumber: String
        ): Boolean {
            if (issuingCode == "HKG" && nationalityCode == "CHN") {
                if (TextValidator.isDocumentNumber(documentNumber)) {
                    return true
                }
            }
            return false
        }

        // True only when the server date is strictly before the parsed date, so the date lies in
        // the future. A null date or null server date gives false, and if parsing yields null,
        // Date.before throws and the catch returns false.
        private fun isDateBefore(date: String?): Boolean {
            return try {
                date?.let { ServerClock.getDate()?.before(DateUtils2.parseIsoDate(it)) } ?: false
            } catch (e: Exception) {
                ErrorReporter.errorLogger?.logError(e)
                false
            }
        }

        // Mirror of isDateBefore: true only when the parsed date is strictly in the past, with the
        // same null and exception handling.
        private fun isDateAfter(date: String?): Boolean {
            return try {
                date?.let { ServerClock.getDate()?.after(DateUtils2.parseIsoDate(it)) } ?: false
            } catch (e: Exception) {
                ErrorReporter.errorLogger?.logError(e)
                false
            }
        }

        // Strict comparison, so equal dates or any unparsed date give false.
        private fun isFirstDateAfter(dateToCheck: String, dateToCompare: String): Boolean {
            return try {
                val date1 = DateUtils2.parseIsoDate(dateToCheck)
                val date2 = DateUtils2.parseIsoDate(dateToCompare)
                date1 != null && date2 != null && date1.after(date2)
            } catch (e: Exception) {
                ErrorReporter.errorLogger?.logError(e)
                false
            }
        }

        // True when dateToCheck is no earlier than dateToCompare minus the given months; a
        // dateToCheck later than dateToCompare also passes. With months 120, a dateToCheck exactly
        // ten years before dateToCompare passes and one day earlier fails.
        private fun isDateWithinMonths(dateToCheck: String, dateToCompare: String, months: Int): Boolean {
            try {
                val date1 = DateUtils2.parseIsoDate(dateToCheck)
                val date2 = DateUtils2.parseIsoDate(dateToCompare)
                if (date1 != null && date2 != null) {
                    val calendar1: Calendar = Calendar.getInstance()
                    val calendar2: Calendar = Calendar.getInstance()
                    calendar1.time = date1
                    calendar2.time = date2
                    // Calendar.add clamps the day of month, so the 31st minus one month lands on
                    // the last day of the previous month.
                    calendar2.add(Calendar.MONTH, -months)

                    // The equality branch makes the cutoff inclusive; both calendars come from
                    // getInstance, so only their times differ.
                    return calendar1.after(calendar2) || calendar1 == calendar2
                }
            } catch (e: Exception) {
                ErrorReporter.errorLogger?.logError(e)
                return false
            }

            return false
        }
    }

    fun validate(documentCard: TravelDocument2): Boolean {
        return when(this) {
            is DateOfExpiryRule -> {
                // Passes only when the clock is synced and the date held in personalNumber lies in
                // the future.
                ServerClock.isSyncDate() && isDateBefore(documentCard.personalNumber)
            }
            is DateOfBirthRule -> {
                ServerClock.isSyncDate() && documentCard.dateOfBirth.let { dateOfBirth ->
                    val duration = calculateAge(dateOfBirth).let {
                        // The range is inclusive at both ends and a null age fails; with maxAge
                        // 100, age 100 passes and 101 fails.
                        it?.let { (0..maxAge).contains(it) } ?: false
                    }

                    duration
                }
            }
            is DocumentTypeRule -> {
                // Needs extraData in the past, after dateOfBirth, and within N months before
                // personalNumber. N is the maxRange of the entry for the card's nationalityCode,
                // else the "OTHERS" entry, else 120. With only an OTHERS entry of maxRange 60, N
                // is 60.
                ServerClock.isSyncDate() &&
                        isDateAfter(documentCard.extraData) &&
                        isFirstDateAfter(documentCard.extraData, documentCard.dateOfBirth) &&
                        isDateWithinMonths(
                            documentCard.extraData,
                            documentCard.personalNumber,
                            (types.find { it.countryCode == documentCard.nationalityCode }
                                ?: types.find { it.countryCode == "OTHERS" })?.maxRange ?: 120
                        )
            }
            is PrimaryNationalityRule -> {
                if (documentCard.archived) {
                    // anyMatch on an empty list is false, so an archived card fails when no codes
                    // are configured.
                    nationalityCodes.stream().anyMatch { nationality: Nationality ->
                            nationality.countryCode == documentCard.nationalityCode
                                    || isHkgToChnAllowed(
                                nationality.countryCode,
                                documentCard.nationalityCode,
                                documentCard.documentNumber
                            )
                }
                } else {
                    true
                }
            }
            is MrzPatternRule -> {
                // All eight field checks run eagerly before being combined, so every TextValidator
                // call happens even after one has failed.
                val familyName = TextValidator.isValidName(documentCard.familyName, namePattern, nameMaxLength)
                // Unlike familyName, givenName is checked with true as the fourth argument.
                val givenName = TextValidator.isValidName(documentCard.givenName, surnamePattern, nameMaxLength, true)
                // Both code checks also require the matching name field to be non-empty.
                val issuingStateCode = TextValidator.isValidField(documentCard.issuingStateCode, TextValidator.lettersPattern, 3, true) && !documentCard.issuingStateName.isNullOrEmpty()
                val nationalityCode = TextValidator.isValidField(documentCard.nationalityCode, TextValidator.uppercasePattern, 3, true) && !documentCard.nationalityName.isNullOrEmpty()
                val documentNumber = TextValidator.isValidField(documentCard.mrzLine3, nationalityPattern, documentNumberMaxLength, true)
                val nationality = TextValidator.isValidField(documentCard.mrzLine1, birthDatePattern, birthDateMaxLength, true)
                val dateOfBirth = TextValidator.isValidField(documentCard.mrzLine2, expiryPattern, expiryMaxLength, true)
                // documentNumber must be non-empty, contain no match of documentNumberPattern and
                // be at most surnameMaxLength characters (14 by default).
                val personalNumber = documentCard.documentNumber.isNotEmpty() && !documentNumberPattern.matcher(documentCard.documentNumber).find() && documentCard.documentNumber.length <= surnameMaxLength
                // issuingStateName accumulates all eight checks with &&, so the rule passes only
                // if every one passes.
                var issuingStateName = true
                issuingStateName = issuingStateName && familyName
                issuingStateName = issuingStateName && givenName
                issuingStateName = issuingStateName && dateOfBirth
                issuingStateName = issuingStateName && nationality
                issuingStateName = issuingStateName && documentNumber
                issuingStateName = issuingStateName && personalNumber
                issuingStateName = issuingStateName && issuingStateCode
                issuingStateName = issuingStateName && nationalityCode
                issuingStateName
            }
            is NationalIdRule -> {
                try {
                    // An unknown age becomes 0, so such a card takes the mrzLine3 fallback unless
                    // the configured threshold is 0 or below.
                    val dob = documentCard.dateOfBirth.let { calculateAge(it) } ?: 0
                    val maxAge = AppConfig.getInt("NATIONAL_ID_MIN_AGE", 16)
                    // A CHN-issued card with CHN nationality and a document number accepted by
                    // isHkgToChnAllowed is looked up as HKG; every other card uses its
                    // issuingStateCode.
                    val countryCode = if (documentCard.issuingStateCode != "CHN" || !isHkgToChnAllowed("HKG", documentCard.nationalityCode, documentCard.documentNumber))
                        documentCard.issuingStateCode else "HKG"
                    // Outcome used whenever neither code list applies: mrzLine3 checked against
                    // alnumPattern2 with a limit of 20.
                    val personalNumber = TextValidator.isValidField(documentCard.mrzLine3, TextValidator.alnumPattern2, 20, true)

                    // Cards below the configured age skip the country lists entirely.
                    if (dob >= maxAge && dob >= maxAge) {
                        if (countryCode != null) {
                            // Lookup order is codes, then fallbackCodes, then the mrzLine3 check;
                            // a null fallbackCodes goes straight to the mrzLine3 check.
                            codes.find { it == countryCode }.let {
                                if (it != null) {
                                    IdentityRules.CountryRule(countryCode, strict).isValid(documentCard)
                                } else {
                                    fallbackCodes?.find { it == countryCode }.let{
                                        if (it != null) {
                                            IdentityRules.ManualEntryRule(countryCode).isValid(documentCard)
                                        } else {
                                            personalNumber
                                        }
                                    }
                                }
                            }
                        } else {
                            personalNumber
                        }
                    } else {
                        personalNumber
                    }
                } catch (e: Exception) {
                    ErrorReporter.errorLogger?.logError(e)
                    // Any exception in this branch, including from the nested rules, fails the
                    // card.
                    false
                }
            }
            is EnabledRule -> {
                // The return inside let exits validate directly; null endorsements or a missing
                // CHECKSUM key give false.
                documentCard.endorsements?.find { it.key == "CHECKSUM" }.let {
                    return  it?.value == "Passed"
                }
            }
            is PassportFormatValidationRule -> {
                // The JSON is parsed on every call. A null map or no entry for the issuing state
                // makes the card pass, and any array entry must fully match documentNumber through
                // Regex.matches.
                try {
                    val regulaViZFormatCheckMap = Gson().fromJson(
                        jsonRule,
                        RuleListMapType().type
                    ) as LinkedTreeMap<String, Array<String>>?

                    regulaViZFormatCheckMap?.get(documentCard.issuingStateCode)?.any {
                        // An invalid pattern is logged and counts as a non-match, and an empty
                        // array gives false.
                        try {
                            Regex(it).matches(documentCard.documentNumber)
                        } catch (e: Exception) {
                            ErrorReporter.errorLogger?.logError(e)
                            false
                        }
                    } ?: true
                } catch (e: Exception) {
                    ErrorReporter.errorLogger?.logError(e)
                    // Unlike most other branches, malformed jsonRule makes the rule pass.
                    true
                }
            }
            is PassportImageQualityRule -> {
                // The config value is parsed through its toString, so a missing key gives the text
                // "null", which Gson reads as a null map.
                val vizPageQa: Any? = AppConfig.getAll().get("regulaVIZPageQA")
                val adequateMap = Gson().fromJson(
                    vizPageQa.toString(),
                    VizScoreMapType().type
                ) as LinkedTreeMap<String, Int>?
                // number of failed checks among those enabled in the score map
                val len = documentCard.attributes?.count { attribute ->
                    when(attribute.key) {
                        // Attribute keys 0 to 8 map to score-map names; any other key becomes "-"
                        // and is never counted.
                        0 -> "VIZ_IMAGE_GLARES"
                        1 -> "VIZ_IMAGE_FOCUS"
                        2 -> "VIZ_IMAGE_RESOLUTION"
                        3 -> "VIZ_IMAGE_COLORNESS"
                        4 -> "VIZ_PERSPECTIVE"
                        5 -> "VIZ_BOUNDS"
                        6 -> "VIZ_SCREEN_CAPTURE"
                        7 -> "VIZ_PORTRAIT"
                        8 -> "VIZ_HANDWRITTEN"
                        else -> "-"
                    }.let {
                        if (it != "-") {
                            // A check counts as failed only when the score map enables it with 1
                            // and the scan reports 0. A null score map enables no check.
                            if (adequateMap?.get(it) == 1) {
                                    if (attribute.value == 0) {
                                        true
                                    } else false
                                } else false
                            } else false
                        }
                    } ?: 0

                // With a failed check, an e-passport fails outright and any other document returns
                // its flagged value. No failed checks, including null attributes, passes. For
                // example, a map holding VIZ_IMAGE_FOCUS=1 with attribute 1 at 0 gives len 1.
                if (len > 0) {
                    if (isEPassport) {
                        false
                    } else {
                        documentCard.flagged
                    }
                } else {
                    true
                }
            }
        }
    }

    /**
     * Because this is final, the data-class subtypes do not generate their own toString. Some
     * subtypes print short labels instead of property names.
     */
    final override fun toString(): String {
        return when(this) {
            is DateOfExpiryRule -> "DateOfExpiryRule(remainMonths=$remainMonths, remainDays=$remainDays)"
            is DateOfBirthRule -> "DateOfBirthRule(maxAge=$maxAge)"
            is DocumentTypeRule -> "e(e=$types)"
            is PrimaryNationalityRule -> "PrimaryNationalityRule(nationalityCodes=$nationalityCodes)"
            is MrzPatternRule -> "f(g=${this.namePattern}, i=${this.surnamePattern}, j=${this.documentNumberPattern}, h=${this.nationalityPattern}, f=${this.birthDatePattern}, k=${this.expiryPattern}, a=${this.nameMaxLength}, c=${this.surnameMaxLength}, b=${this.documentNumberMaxLength}, d=${this.birthDateMaxLength}, e=${this.expiryMaxLength})"
            is PassportImageQualityRule -> "PassportImageQualityRule(isEPassport=$isEPassport)"
            is PassportFormatValidationRule -> "PassportFormatValidationRule(jsonRule=$jsonRule)"
            is NationalIdRule -> "i(a=${this.codes}, d=${this.fallbackCodes}, e=${this.strict})"
            is EnabledRule -> "d(d=${this.isEnabled})"
        }
    }
}

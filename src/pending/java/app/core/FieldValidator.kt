/*
 * Checks form text (names, document numbers, dates of birth, place names, address lines) and
 * returns false for null or failing input instead of throwing. No check keeps state between calls.
 */
package app.core

import aero.sita.mpclibrary.Nationality
import java.util.regex.Pattern
import javax.inject.Inject

open class FieldValidator @Inject constructor(
    private val nameRules: TextPatterns,
    private val dateRules: DateRules
) {

    /**
     * Passes only if the name is non-blank, at most 80 chars, starts and ends with a letter, has
     * no doubled hyphen, space or apostrophe, and uses only ASCII letters, space, hyphen or
     * apostrophe. For example, "Anne-Marie" passes and "Anne--Marie" fails.
     */
    fun isValidName(value: String?): Boolean = value?.let {
        it.isNotBlank() && hasNoDoubledChar(it, '-') && hasNoDoubledChar(
            it,
            ' '
        ) && hasNoDoubledChar(it, '\'') && it.length <= 80 && it.first()
            .isLetter() && it.last()
            .isLetter() && !Pattern.compile(
            "[^a-z \\-']",
            Pattern.CASE_INSENSITIVE
        ).matcher(it).find()
    } ?: false

    /**
     * Accepts 1 to 14 ASCII letters or digits.
     */
    fun isValidDocumentNumber(value: String?): Boolean = value?.let {
        it.isNotBlank() && it.length <= 14 && !Pattern.compile(
            "[^a-z0-9]",
            Pattern.CASE_INSENSITIVE
        ).matcher(it).find()
    } ?: false

    fun isValidDateOfBirth(value: String?): Boolean = value?.let {
        // Unparseable text gives null and so false. A parsed date must also be past and within
        // DateRules' range.
        DateUtils2.parseDateUk(it)?.let { date ->
            date.isPast && DateRules.isWithinAllowedRange(date)
        }
    } ?: false

    /**
     * Blank input fails. There is no length limit.
     */
    fun isValidPlaceName(value: String?): Boolean = value?.takeIf { it.isNotBlank() }?.let {
        !Pattern.compile(
            "[^a-z 0-9'.,\\-]",
            Pattern.CASE_INSENSITIVE
        ).matcher(it).find()
    } ?: false

    companion object {
        fun isValidAddressLine(value: String?): Boolean = value?.let {
            it.isNotBlank() && it.length <= 100 && AddressValidator.isValid(it)
        } ?: false

        fun hasCountryCode(nationality: Nationality?): Boolean = nationality?.countryCode?.takeIf { it.isNotBlank() }?.let { true } ?: false

        /**
         * For example, '-' rejects any value containing "--".
         */
        private fun hasNoDoubledChar(value: String, char: Char): Boolean =
            !value.contains(char.toString() + char, false)
    }
}

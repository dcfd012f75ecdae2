/*
 * Checks passenger form input with fixed length and character-class rules; each check returns
 * false for null input.
 */
package app.core

import javax.inject.Inject

import java.util.regex.Pattern

open class PassengerValidator @Inject constructor(
    private val nameRules: RegexChecker,
    private val dateRules: DateChecks
) {

    /**
     * Accepts up to 80 ASCII letters, spaces, hyphens and apostrophes, starting and ending with a
     * letter, with no separator doubled: Anne-Marie O'Neil passes, Anne--Marie fails.
     */
    fun isValidName(name: String?): Boolean =
        !name.isNullOrBlank()
                && doesNotContain(name, '-')
                && doesNotContain(name, ' ')
                && doesNotContain(name, '\'')
                && name.length <= 80
                && name.first().isLetter()
                && name.last().isLetter()
                && !Pattern.compile("[^a-z \\-']", Pattern.CASE_INSENSITIVE).matcher(name).find()

    /**
     * Text DateParser cannot parse gives false; a parsed date must be in the past and plausible.
     */
    fun isValidDateOfBirth(date: String?): Boolean =
        date?.let { DateParser.parse(it) }?.let { d ->
            DateHelper.isPast(d) && DateChecks.isPlausibleBirthDate(d)
        } ?: false

    fun isValidCode(code: String?): Boolean =
        !code.isNullOrBlank()
                && code.length <= 14
                && !Pattern.compile("[^a-z0-9]", Pattern.CASE_INSENSITIVE).matcher(code).find()

    /**
     * There is no length cap here, unlike the other text checks.
     */
    fun isValidReference(reference: String?): Boolean =
        !reference.isNullOrBlank()
                && !Pattern.compile("[^a-z 0-9'.,\\-]", Pattern.CASE_INSENSITIVE).matcher(reference).find()

    companion object {
        @JvmStatic
        fun isValidFreeText(text: String?): Boolean =
            !text.isNullOrBlank()
                    && text.length <= 100
                    && EmailValidator.isValid(text)

        @JvmStatic
        fun hasName(name: ValuePair?): Boolean = !name?.first.isNullOrBlank()

        // True when the character does not appear twice in a row
        private fun doesNotContain(name: String, c: Char) = !name.contains("$c$c", false)
    }
}

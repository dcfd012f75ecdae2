/*
 * Checks names and address lines against a narrower character set than InputValidator2, using
 * RegexChecker's substring search.
 */
package app.core

import javax.inject.Inject

open class TextValidator @Inject constructor(
    private val patterns: RegexChecker
) {

    fun isValidName(value: String?): Boolean {
        // containsRepeatedChar is true when the character is not doubled, so "Mary--Ann" fails; a
        // name must also start and end with a letter.
        if (!value.isNullOrBlank() && value.length <= 24
            && value.containsRepeatedChar('-')
            && value.containsRepeatedChar(' ')
            && value.containsRepeatedChar('\'')
            && value.first().isLetter()
            && value.last().isLetter()) {
            if (!RegexChecker.matches(value, "[^a-z \\-']")
                && !RegexChecker.matches(value, "-'|'-| '|' |- | -")) { return true }
        }

        return false
    }

    fun isValidAddressLine(value: String?) = !value.isNullOrEmpty()
        && !RegexChecker.matches(value,"[^a-z 0-9'.,\\-]")

    companion object {
        // True when the character does not appear twice in a row
        private fun String.containsRepeatedChar(char: Char): Boolean = !this.contains("$char$char")
    }
}

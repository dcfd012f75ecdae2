/*
 * Holds case-insensitive regex fragments and a helper that finds them in strings.
 */
package app.core

import java.util.regex.Pattern
import javax.inject.Inject

class TextPatterns @Inject constructor() {

    companion object {
        internal const val OPTIONS = Pattern.CASE_INSENSITIVE

        internal const val ANY_LETTER = "[a-z]"
        internal const val ANY_DIGIT = "[0-9]"

        /**
         * Negated classes: a match means some disallowed character is present; only this one also
         * permits newline and carriage return.
         */
        internal const val ANY_INVALID_CHAR = "[^a-z 0-9\'().,:;\"&\\-\n\r]"
        internal const val ANY_INVALID_CHAR_NO_NEWLINE = "[^a-z 0-9\'().,:;\"&-]"
    }

    /**
     * Uses find, so one matching character anywhere is enough.
     */
    fun String.matchesPattern(pattern: String): Boolean =
        Pattern.compile(pattern, OPTIONS).matcher(this).find()

    fun hasLetterOrDigit(value: String): Boolean =
        value.matchesPattern(ANY_LETTER) || value.matchesPattern(ANY_DIGIT)
}

/*
 * Offers case-insensitive regex searches that the validators and the sanitizer use.
 */
package app.core

import java.util.regex.Pattern
import javax.inject.Inject

open class RegexChecker @Inject constructor() {

    companion object {

        /**
         * Compiles the pattern on every call and reports whether it occurs anywhere in input, not
         * whether the whole string matches.
         */
        fun matches(input: String, regex: String): Boolean {
            return Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(input).find()
        }
    }

    fun hasLetterOrDigit(value: String): Boolean {
        val letterMatcher = Pattern.compile("[a-z]", Pattern.CASE_INSENSITIVE).matcher(value)
        var matchesLetter = letterMatcher.find()
        // Digits are searched only when no letter was found, so "42" yields true and "--" false.
        if (!matchesLetter) {
            val digitMatcher = Pattern.compile("[0-9]", Pattern.CASE_INSENSITIVE).matcher(value)
            matchesLetter = digitMatcher.find()
        }
        return matchesLetter
    }
}

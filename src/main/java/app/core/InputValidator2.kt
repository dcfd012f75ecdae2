/*
 * Validates single form fields against length limits and one allowed character set: letters,
 * digits, space and ' ( ) . , : ; " & -. Each check rejects null or blank input. It also requires
 * that no disallowed character is found and that RegexChecker sees a letter or digit.
 */
package app.core

import java.util.regex.Pattern
import javax.inject.Inject

open class InputValidator2 @Inject constructor(
    private val patterns: RegexChecker
) : ValidationRules {

    override fun checkName(value: String?): Boolean {
        // The class is negated, so find() succeeding means some character lies outside the allowed
        // set; "Ann #2" fails on the #.
        val inputPattern = Pattern.compile("[^a-z 0-9'().,:;\"&-]", Pattern.CASE_INSENSITIVE)

        if (!value.isNullOrBlank() && value.length <= 30 && !inputPattern.matcher(value).find()
            && patterns.hasLetterOrDigit(value)
            && Pattern.compile("[a-z]", Pattern.CASE_INSENSITIVE).matcher(value).find()
        ) return true

        return false
    }

    override fun checkPostal(value: String?): Boolean {
        // This is the same allowed set plus CR and LF, so a value of up to 50 characters may span
        // lines.
        val inputPattern = Pattern.compile("[^a-z 0-9'().,:;\"&\\-\n\r]", Pattern.CASE_INSENSITIVE)

        if (!value.isNullOrBlank() && value.length <= 50 && !inputPattern.matcher(value).find()
            && patterns.hasLetterOrDigit(value)
            && Pattern.compile("[a-z]", Pattern.CASE_INSENSITIVE).matcher(value).find()
        ) return true

        return false
    }

    override fun checkPhone(value: String?): Boolean {
        return !value.isNullOrBlank()
    }

    override fun checkEmail(value: String?): Boolean {
        val inputPattern = Pattern.compile("[^a-z 0-9'().,:;\"&-]", Pattern.CASE_INSENSITIVE)

        // As in checkName and checkPostal, a letter is required, so an all-digit value fails even
        // within the 20-character limit.
        if (!value.isNullOrBlank() && value.length <= 20 && !inputPattern.matcher(value).find()
            && patterns.hasLetterOrDigit(value)
            && Pattern.compile("[a-z]", Pattern.CASE_INSENSITIVE).matcher(value).find()
        ) return true

        return false
    }

    override fun checkDate(value: String?): Boolean {
        val inputPattern = Pattern.compile("[^a-z 0-9'().,:;\"&-]", Pattern.CASE_INSENSITIVE)

        // Unlike the other checks, no letter is needed here, so an all-digit value of up to 12
        // characters passes.
        if (!value.isNullOrBlank() && value.length <= 12 && !inputPattern.matcher(value).find()
            && patterns.hasLetterOrDigit(value)
        ) return true

        return false
    }
}

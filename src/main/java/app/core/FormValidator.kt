/*
 * Implements the AnswerRepository field checks. The isFilled methods all delegate to
 * isFilledOptional, so they share one rule: non-null and non-empty. Phone checks combine
 * InputValidator rules with PhoneValidator's cross-field check.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.regex.Pattern
import javax.inject.Inject

class FormValidator @Inject constructor(
    private val crossFieldRules: PhoneValidator,
    private val phoneRules: InputValidator,
    private val regexRules: RegexChecker
) : AnswerRepository {
    companion object {}

    override fun isValidContactDetails(phone: PhoneNumber?, countryCode: String?): Boolean {
        // A mobile phone needs a valid country code and valid digits; any other type, or a null
        // phone, goes through isValidInput with area code, number and country code.
        val isPhoneValid =
            if (phone?.type == PhoneType.MOBILE) {
                phoneRules.isValidPhone(countryCode) && phoneRules.isValidDigits(phone.number)
            } else {
                phoneRules.isValidInput(phone?.areaCode, phone?.number, countryCode)
            }

        // The cross-field check must also pass, whichever branch was taken.
        return isPhoneValid && crossFieldRules.isValid(phone?.areaCode, phone?.number, countryCode)
    }

    override fun isValidNameCharacters(input: String?): Boolean {
        return if (input.isNullOrEmpty()) {
            false
        } else {
            // The class matches any character other than letters, digits, space, apostrophe,
            // period, comma and hyphen, and any match rejects; "O'Neil" passes, "Ann_2" fails on
            // the underscore.
            Pattern.compile("[^a-z 0-9'.,\\-]", Pattern.CASE_INSENSITIVE).matcher(input).find().not()
        }
    }

    override fun isValidAddressLine(input: String?): Boolean {
        // The length must be 1 to 100; the pattern's allowed set also includes parentheses, colon,
        // semicolon, double quote and ampersand.
        return input != null && input.length in 1..100 &&
                RegexChecker.matches(input, "[^a-z 0-9'().,:;\"&-]").not()
    }

    override fun isValidStreetAddress(info: ValuePair?): Boolean {
        // Both parts must contain a non-whitespace character.
        return info != null && info.first.isBlank().not() && info.second.isBlank().not()
    }

    override fun isValidDocument(details: PassengerInfo?): Boolean {
        // Passes only when AddressFormatter.isBlank returns true for the details.
        return details != null && AddressFormatter.isBlank(details)
    }

    override fun isFilledOptional(content: String?): Boolean {
        // An empty string fails, but " " passes because only emptiness is checked.
        return content != null && content.isNotEmpty()
    }

    override fun isFilledRequired(content: String?): Boolean {
        return isFilledOptional(content)
    }

    override fun isFilledField(content: String?): Boolean {
        return isFilledOptional(content)
    }

    override fun isFilledText(input: String?): Boolean {
        return isFilledOptional(input)
    }

    override fun isFilledValue(text: String?): Boolean {
        return isFilledOptional(text)
    }

    override fun isFilledInput(text: String?): Boolean {
        return isFilledOptional(text)
    }

    /**
     * The answer of a single check box: given once it is filled.
     */
    override fun validateAnswer(answer: String?): LiveData<Boolean> {
        // Wraps the result at call time in a new LiveData that is not updated later.
        return MutableLiveData(isFilledOptional(answer))
    }
}

/*
 * Checks personal form fields by passing each value to the injected date, text and document rules,
 * or to AddressFormatter and AddressValidator, and returns a Boolean. Some null inputs are
 * rejected locally first: a null document, a null postcode, or a null or blank city all give
 * false. Other values go straight to the rules.
 */
package app.core

import javax.inject.Inject

open class FormValidator2 @Inject constructor(
    var dateRules: DateRules,
    var textRules: TextRules,
    var documentRules: DocumentRules
) : PersonalInfoValidator {
    override fun isValidName(name: String?) = documentRules.isValidName(name)
    /**
     * Phone and email both get only the generic text check.
     */
    override fun isValidPhone(phone: String?) = documentRules.isValidText(phone)
    override fun isValidEmail(email: String?) = documentRules.isValidText(email)
    override fun isValidAddress(addr1: String?, addr2: String?, cityName: String?, postcode: String?): Boolean {
        // Short-circuits left to right, so the city is checked only after both address lines pass.
        // The postcode goes through the name rule.
        return documentRules.isValidText(addr1) && documentRules.isValidText(addr2) &&
            !cityName.isNullOrBlank() && documentRules.isValidName(postcode)
    }

    override fun isValidDocument(document: AddressDetails?) = document?.let { AddressFormatter.isValid(it) } ?: false

    /**
     * Month and year are each checked on their own before dateRules runs. It receives null first,
     * then year, then month.
     */
    override fun isValidDate(year: String, month: String) =
        textRules.isValidMonth(month) && textRules.isValidYear(year) && dateRules.isValidDates(null, year, month)

    /**
     * The text check runs first. Unlike isValidDate, month comes before year in the dateRules
     * call.
     */
    override fun isValidNationality(country: String, month: String, year: String) =
        textRules.isValidTexts(country, month, year) && dateRules.isValidDates(country, month, year)

    /**
     * A null postcode, or one longer than 44 characters, is rejected without calling
     * AddressValidator.
     */
    override fun isValidPostalCode(postcode: String?): Boolean =
        postcode != null && postcode.length <= 44 && AddressValidator.isValid(postcode)

    companion object
}

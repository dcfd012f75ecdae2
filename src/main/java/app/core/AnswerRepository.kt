package app.core

import androidx.lifecycle.LiveData

/**
 * Checks the answers of the application steps. Every method reports its outcome only as a boolean.
 */
interface AnswerRepository {
    fun isValidContactDetails(phone: PhoneNumber?, countryCode: String?): Boolean

    fun isValidNameCharacters(input: String?): Boolean

    fun isValidAddressLine(input: String?): Boolean

    fun isValidStreetAddress(info: ValuePair?): Boolean

    fun isValidDocument(details: PassengerInfo?): Boolean

    fun isFilledOptional(content: String?): Boolean

    fun isFilledRequired(content: String?): Boolean

    fun isFilledField(content: String?): Boolean

    fun isFilledText(input: String?): Boolean

    fun isFilledValue(text: String?): Boolean

    fun isFilledInput(text: String?): Boolean

    fun validateAnswer(answer: String?): LiveData<Boolean>
}

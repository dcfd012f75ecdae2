/*
 * Holds the personal details form as editable live data and derives validity in two stages:
 * detailsValid combines four fields through PassengerValidator, and formValid combines salutation,
 * detailsValid, name and passportNumber. Nationality options are loaded once at construction.
 */
package app.core

import androidx.lifecycle.LiveData

class PersonalDetailsViewModel @InjectMarker constructor(
    private val repository: DeclarationLookup,
    val validator: PassengerValidator,
    val profileStore: EmptyFactoryHolder
) : BaseViewModel2() {

    val salutation = EditableLiveData<String>()
    val fullName = EditableLiveData<String>()
    val email = EditableLiveData<String>()
    val phoneNumber = EditableLiveData<String>()
    val passportNumber = EditableLiveData<String>()
    val nationality = EditableLiveData<String>()

    val name = EditableLiveData<ValuePair>()

    val nationalityOptions = EditableLiveData<List<ValuePair>>()

    private val detailsValid: LiveData<Boolean>

    val formValid: LiveData<Boolean>

    init {
        nationalityOptions.value = DeclarationLookup.getDeclarations(CountryRuleKey.NATIONALITY)

        // The fourth value, phoneNumber, is checked as a date of birth by isValidDateOfBirth.
        detailsValid =
            combineFour(fullName, email, nationality, phoneNumber) { fullName, email, nationality, dob ->
                validator.isValidName(fullName) &&
                        PassengerValidator.isValidFreeText(email) &&
                        validator.isValidCode(nationality) &&
                        validator.isValidDateOfBirth(dob)
            }

        // A null detailsValid counts as false, because the elvis binds before &&.
        formValid =
            combineFour(salutation, detailsValid, name, passportNumber) { salutation, details, name, ref ->
                !salutation.isNullOrBlank()
                        && details ?: false
                        && PassengerValidator.hasName(name)
                        && validator.isValidReference(ref)
            }
    }

    companion object {
        /**
         * Removes every case-sensitive SEPT, so ASEPTB becomes AB.
         */
        @JvmStatic
        fun removeSeptMarker(value: String): String = value.replace("SEPT", "", false)
    }
}

/*
 * Holds the add-traveller form as observable fields and derives a single canSubmit flag from them.
 * Nationality options are loaded once, when the model is created. The form can be prefilled from
 * exemption details or by ProfileLoadHandler, and checkExemption turns a repository stream into an
 * observable boolean.
 */
package app.core

import aero.sita.android.tam.ui.AddTravellerActivity
import aero.sita.mpclibrary.Nationality

import kotlin.coroutines.EmptyCoroutineContext

class AddTravellerViewModel @Injectable constructor(
    private val countryProvider: CountryProvider,
    val travellerValidator: FieldValidator
) : BaseViewModel() {

    /**
     * nameInput only takes part in the non-blank check in canSubmit, while nameValue is the field
     * that is validated and that both prefill paths write.
     */
    val nameInput = MutableObservableData<String>()
    val nameValue = MutableObservableData<String>()
    val emailInput = MutableObservableData<String>()
    val dateOfBirthInput = MutableObservableData<String>()
    val passportInput = MutableObservableData<String>()
    val documentIdInput = MutableObservableData<String>()
    val nationalityInput = MutableObservableData<Nationality>()

    val nationalityOptions = MutableObservableData<List<Nationality>>()

    /**
     * True only when all four validator calls pass for the current values.
     */
    private val formValidity = combine4(
        nameValue,
        emailInput,
        documentIdInput,
        dateOfBirthInput
    ) { name, email, documentId, dateOfBirth ->
        travellerValidator.isValidName(name) && travellerValidator.isValidAddressLine(email) &&
            travellerValidator.isValidDocumentNumber(documentId) &&
            travellerValidator.isValidDateOfBirth(dateOfBirth)
    }

    /**
     * isFormValid must equal true, so a null formValidity counts as invalid and blocks submission.
     */
    val canSubmit = combine4(
        nameInput,
        formValidity,
        nationalityInput,
        passportInput
    ) { name, isFormValid, nationality, passport ->
        !name.isNullOrBlank() &&
            isFormValid == true &&
            travellerValidator.hasCountryCode(nationality) &&
            travellerValidator.isValidPlaceName(passport)
    }

    init {
        nationalityOptions.value = countryProvider.getCountries(CountryRuleKey.NATIONALITY)
    }

    fun populateFromExemption(details: AddTravellerActivity.ExemptionDetails) {
        nameValue.value = details.name
        documentIdInput.value = details.documentId
        nationalityInput.value = Nationality(
            details.nationalityCode,
            details.nationality
        )
        // Falls back to an empty string when the formatter returns null.
        dateOfBirthInput.value = DateFormatter.format(details.dateOfBirth) ?: ""
    }

    /**
     * Success emits true and Error or Failure emit false; any other result emits nothing, so
     * observers wait for the next result.
     */
    fun checkExemption(eligibilityRequest: EligibilityRequest): ObservableData<Boolean> =
        CoroutineObservableData<Boolean>(EmptyCoroutineContext, 5000L) {
            ExemptionRepository.checkEligibility(eligibilityRequest).collect { result ->
                when (result) {
                    is ApiResult.Success -> {
                        result.value
                        emit(true)
                    }
                    is ApiResult.Error, is ApiResult.Failure -> {
                        emit(false)
                    }
                    else -> {
                    }
                }
            }
        }

    companion object {
        /**
         * Removes every occurrence of SEPT, for example "ASEPTB" becomes "AB".
         */
        @JvmStatic
        fun String.stripSeptMarker(): String = this.replace("SEPT", "")
    }
}

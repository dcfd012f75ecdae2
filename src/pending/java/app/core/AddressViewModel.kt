/*
 * Holds the address step's input as LiveData and combines it into canProceed. withNavigationFlags
 * writes that input into the ApplicationModel. The plain segment field decides whether manual
 * details (FIRST) or a free-text suggestion is validated and saved. resetState clears the input,
 * and reset also clears the search text before delegating.
 */
package app.core

import aero.sita.android.core.data.ApplicationModel
import aero.sita.android.core.data.ContactModel
import aero.sita.android.core.places.data.AddressModel
import aero.sita.android.tam.data.entity.QuestionId
import aero.sita.tam.eta.features.application.presentation.base.ApplicationFragmentViewModel
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import javax.inject.Inject

class AddressViewModel @Inject constructor(
    private val context: Context,
    val validator: Validator,
    val addressLookup: CountryProvider
) : ApplicationFragmentViewModel() {

    val addressSearch = MutableLiveData<String>()
    var addressInput = MutableLiveData<AddressDetails>(null)
    val contactInput = MutableLiveData<PhoneNumber>(null)
    val contactPhone = MutableLiveData<String>(null)


    var selectedOption: Country? = null
    /**
     * The country list is built only on first access.
     */
    val options by lazy { MutableLiveData(CountryProvider.allCountries()) }

    var selectedOptionLive = MutableLiveData<Country>()
    val selectedOptionState: LiveData<Country> = selectedOptionLive

    var segment = RadioChoice.UNSELECTED

    override fun reset() {
        addressSearch.value = null
        resetState()

        super.reset()
    }

    override fun isEligible(): LiveData<Boolean> {
        return MutableLiveData(true)
    }

    /**
     * All three checks must pass, and the contact's country code is passed alongside the contact
     * itself.
     */
    private fun isValidDetails(address: AddressDetails?, contact: PhoneNumber?, name: String?): Boolean {
        return validator.isValid(address)
                && validator.isFieldValid(contact, contact?.countryCode)
                && validator.isNameValid(name)
    }


    /**
     * The ADDRESS question is added or replaced only when the search text is valid; otherwise any
     * existing one is kept. The step becomes REVIEW_APPLICATION when replaceNext is set and
     * INTENDED_ADDRESS otherwise. The updated model is published before it is returned.
     */
    override fun withNavigationFlags(applicationModel: ApplicationModel, addNext: Boolean, replaceNext: Boolean): ApplicationModel {
        val questionMap = indexQuestionsById(applicationModel)

        val searchAddress = addressSearch.value.orEmpty()
        if (validator.isPlaceValid(searchAddress))
            questionMap[QuestionId.ADDRESS] = QuestionFactory.createAddressQuestion(context, searchAddress)
        applicationModel.questions = questionMap.values.toMutableList()
        // In segment FIRST the formatted details are stored; otherwise only fullAddress is wrapped
        // in an AddressModel. A null addressInput stores null.
        applicationModel.address = if (segment == RadioChoice.FIRST) addressInput.value?.format() else addressInput.value?.fullAddress?.let(::AddressModel)
        applicationModel.contact = ContactModel(contactPhone.value, contactInput.value)
        applicationModel.step = if (replaceNext) ApplicationStep.REVIEW_APPLICATION else ApplicationStep.INTENDED_ADDRESS

        applicationLiveData.value = applicationModel
        return applicationModel
    }

    /**
     * segment is read when the lambda runs but is not one of the combined sources. The fourth
     * argument comes from contactPhone and is checked by isNameValid.
     */
    val canProceed = LiveDataCombiner.combine4Flagged(addressSearch, addressInput, contactInput, contactPhone) { address, details, contact, name ->
        if (validator.isPlaceValid(address)) {
            if (segment == RadioChoice.FIRST) isValidDetails(details, contact, name)
            else isValidSuggestion(details?.fullAddress)
        } else false
    }

    private fun isValidSuggestion(suggestion: String?): Boolean {
        return validator.isTextValid(suggestion)
    }

    fun setManualAddress(descriptor: String) {
        // Only fullAddress is set, which is the value checked when the segment is not FIRST.
        addressInput.value = AddressDetails(fullAddress = descriptor)
    }

    fun resetState() {
        segment = RadioChoice.UNSELECTED
        addressInput.value = null
        selectedOption = null
        contactInput.value = null
        contactPhone.value = null
    }

    fun selectMatchingOption(numberWrapper: AddressDetails) {
        // When a contact already exists, the current selectedOption is republished, even if it is
        // null, and no lookup takes place.
        if (contactInput.value != null) {
            selectedOptionLive.value = selectedOption
        } else {
            // A null country code, or one with no alpha2Code match, leaves the selection
            // unchanged.
            val code = numberWrapper.countryCode ?: return
            CountryProvider.allCountries().find { it?.alpha2Code == code }?.also {
                selectedOption = it
                selectedOptionLive.value = it
            }
        }
    }
}

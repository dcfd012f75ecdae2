/*
 * Collects the address, passenger search form, selected traveller and document number for one
 * application step, and decides through canProceed whether the user can move on. selectionMode
 * chooses between a full check in FIRST mode and a middle-name-only check in any other mode.
 * prepareApplication writes the collected values into the VisaApplication and publishes it through
 * stateData. reset and resetState clear the inputs.
 */
package app.core

import aero.sita.tam.eta.features.application.presentation.base.ApplicationFragmentViewModel
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.LiveDataCombinersKt.combineFourDistinct
import javax.inject.Inject

class DocumentSelectionViewModel @Inject constructor(
    private val context: Context,
    val validator: AnswerRepository,
    val repository: DeclarationLookup
) : ApplicationFragmentViewModel() {

    val addressText: MutableLiveData<String> = MutableLiveData()
    val searchForm: MutableLiveData<PassengerInfo?> = MutableLiveData(null)
    val selectedTraveller: MutableLiveData<PhoneNumber?> = MutableLiveData(null)
    val documentNumber: MutableLiveData<String?> = MutableLiveData(null)
    /**
     * Lazy, so the type list is read only on first access.
     */
    val applicationsSource by lazy { MutableLiveData(DeclarationLookup.getAllTypes()) }
    private val mutableSelectedApplication = MutableLiveData<CountryInfo?>()
    val selectedApplicationData: LiveData<CountryInfo?> = mutableSelectedApplication
    /**
     * Plain copy of the last matched CountryInfo, kept so that onSearchFormChanged can emit it
     * again while a traveller is selected.
     */
    var selectedApplication: CountryInfo? = null
    var selectionMode = SelectionState2.UNSELECTED

    val canProceed = combineFourDistinct(
        addressText,
        searchForm,
        selectedTraveller,
        documentNumber
    ) { addr, form, traveller, documentNumber ->
        validator.isValidAddressLine(addr) && when(selectionMode) {
            SelectionState2.FIRST -> canSubmit(form, traveller, documentNumber)
            else -> isCountryValid(form?.middleName)
        }
    }

    fun setSearchQuery(query: String) {
        // Creates a fresh form that holds only the middle name, so the other fields of any earlier
        // form are dropped.
        searchForm.value = PassengerInfo(middleName = query)
    }

    fun onSearchFormChanged(data: PassengerInfo) {
        if (selectedTraveller.value != null) {
            mutableSelectedApplication.value = selectedApplication
            return
        }
        // When there is no nationality or no matching iso2Code, the earlier selection stays.
        // Example: nationality "FR" selects the type whose iso2Code is "FR".
        data.nationality?.let { nationality ->
            DeclarationLookup.getAllTypes().find { it.iso2Code == nationality }?.let { application ->
                selectedApplication = application
                mutableSelectedApplication.value = application
            }
        }
    }

    override fun getReadyState(): LiveData<Boolean> {
        return MutableLiveData(true)
    }

    override fun prepareApplication(
        application: VisaApplication,
        ref: Boolean,
        reverse: Boolean
    ): VisaApplication {
        val entries = indexItemsByKey(application)
        val address = addressText.value.orEmpty()

        // An invalid address leaves whatever entry indexItemsByKey produced for ADDRESS in place.
        if (validator.isValidAddressLine(address)) {
            entries[QuestionId.ADDRESS] = QuestionFactory.createAddressQuestion(
                context,
                address
            )
        }

        application.entries = entries.values.toList()

        // Both branches give null when searchForm is empty. Otherwise FIRST mode stores the whole
        // form and any other mode stores only the middle name.
        application.payment = when(selectionMode) {
            SelectionState2.FIRST -> searchForm.value?.let {
                AddressFormatter.toRecord(it)
            }
            else -> {
                searchForm.value?.middleName?.let {
                    Address3(it)
                }
            }
        }

        application.location = ContactModel(
            documentNumber.value,
            selectedTraveller.value
        )

        application.stage =
            if (reverse) {
                ApplicationStage.REVIEW_APPLICATION
            } else {
                ApplicationStage.INTENDED_ADDRESS
            }

        // Publishing happens before the return, so observers and the caller hold the same updated
        // object.
        stateData.value = application
        return application
    }

    override fun resetState() {
        addressText.value = null
        reset()
        super.resetState()
    }

    /**
     * Leaves addressText and selectedApplicationData as they are; resetState clears addressText
     * itself.
     */
    fun reset() {
        selectionMode = SelectionState2.UNSELECTED
        searchForm.value = null
        selectedApplication = null
        selectedTraveller.value = null
        documentNumber.value = null
    }

    private fun canSubmit(form: PassengerInfo?, traveller: PhoneNumber?, documentNumber: String?): Boolean {
        return validator.isValidDocument(form) && validator.isValidContactDetails(traveller, traveller?.countryCode) && validator.isFilledInput(documentNumber)
    }

    private fun isCountryValid(value: String?): Boolean {
        return validator.isFilledValue(value)
    }
}

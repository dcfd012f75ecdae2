package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class TravellerCountryViewModel @InjectMarker constructor(
    private val repository: ApplicationQueryService,
    private val countryRepository: PersonalInfoValidator
) : PersonListViewModel(repository, countryRepository) {

    val countries = MutableLiveData<List<ValuePair>>()
    private val selectedCountry = MutableLiveData<ValuePair?>()
    val selectedCountryData: LiveData<ValuePair?> = selectedCountry

    init {
        // Countries are loaded once, when the view model is constructed.
        countries.value = repository.getItems()
    }

    override fun getSubmitState(): LiveData<Boolean> {
        // Submit is allowed only when the base validity holds and a country is selected.
        return combine(
            getValidityState(),
            selectedCountry
        ) { isValid, country ->
            isValid.isValidSelection(country)
        }
    }

    private fun Boolean.isValidSelection(country: ValuePair?): Boolean {
        return this && country != null
    }
}

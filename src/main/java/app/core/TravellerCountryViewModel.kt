/*
 * Holds the country list and the selected country, and allows submitting only when the parent form
 * state allows it and a country is chosen.
 */
package app.core

import javax.inject.Inject

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class TravellerCountryViewModel @Inject constructor(
    private val repository: ApplicationQueryService,
    private val countryRepository: PersonalInfoValidator
) : AliasFormViewModel(repository, countryRepository) {

    val countries = MutableLiveData<List<ValuePair>>()
    val selectedCountry = MutableLiveData<ValuePair?>()
    val selectedCountryData: LiveData<ValuePair?> = selectedCountry

    init {
        // Filled once, at construction.
        countries.value = repository.getItems()
    }

    override val canSubmitState: LiveData<Boolean> get() {
        // A new MediatorPair is built on every access, so observers should keep one instance.
        // Example: canContinue true with no country selected gives false.
        return MediatorPair(
            canContinue,
            selectedCountry
        ) { isValid, country ->
            isValid.isValidSelection(country)
        }
    }

    private fun Boolean.isValidSelection(country: ValuePair?): Boolean {
        return this && country != null
    }
}

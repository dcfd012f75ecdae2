/*
 * Form fragment that links a country picker to two view models. countryViewModel, scoped to this
 * fragment, supplies the countries and the selected country. peopleViewModel, shared with the
 * activity, receives the chosen country, the people list and a flag through its detailsRepository
 * state. Picker changes write selectedCountry, and each selectedCountryData value is pushed back
 * into both the picker and the shared state.
 */
package app.core

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer

class AddressFragment : AliasFormFragment(R.layout.fragment_traveller) {

    companion object {

        private fun AddressFragment.getPeopleViewModel() = peopleViewModel

        private fun AddressFragment.getCountryViewModel() = countryViewModel
    }

    private val peopleViewModel by activityViewModels<TravellerDetailsViewModel> { viewModelFactory }

    private val countryViewModel by viewModels<TravellerCountryViewModel> { viewModelFactory }

    override val viewModel get() = countryViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = super.onViewCreated(view, savedInstanceState).also {

        countryViewModel.countries.observe(viewLifecycleOwner, Observer {

            requireView().findViewById<CountryPicker>(R.id.place_picker).setAvailableCountries(it)
        })

        requireView().findViewById<CountryPicker>(R.id.place_picker).setOnCountryChanged { country ->

            getCountryViewModel().selectedCountry.value = country
        }

        countryViewModel.selectedCountryData.observe(viewLifecycleOwner, Observer {

            requireView().findViewById<CountryPicker>(R.id.place_picker).setSelectCountry(it)

            // state.value must already be set, or the !! throws. copy replaces only the country
            // field.
            getPeopleViewModel().detailsRepository.state.value = getPeopleViewModel().detailsRepository.state.value!!.copy(country = it)
        })
    }

    /**
     * The activity's views are assigned before super.onActivityCreated runs so they are in place
     * for it. Each one is null when the fragment has no activity.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {

        super.setButtons(activity?.findViewById(R.id.navigation_view))

        super.summaryView = activity?.findViewById(R.id.add_form_summary)

        super.scrollView = activity?.findViewById(R.id.container_scroll)

        super.onActivityCreated(savedInstanceState)
    }

    override fun setPeople(people: List<PersonDetails>) {

        with(getPeopleViewModel()) {

            // Replaces only the people field of the shared state, and a null state throws.
            detailsRepository.state.value = detailsRepository.state.value!!.copy(people = people)
        }
    }

    override fun setFormValid(valid: Boolean) {

        // The form's validity is written into isLoading.
        getPeopleViewModel().isLoading.value = valid
    }

    override fun onDestroyView() = super.onDestroyView()
}

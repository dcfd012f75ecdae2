/*
 * Edits a traveller's aliases and country of residence, and writes both into the activity-scoped
 * travellerViewModel's detailsRepository state. Country data moves in a loop: the countries
 * LiveData fills the picker, a pick sets selectedCountry, and selectedCountryData then updates the
 * picker and the state's location. Alias changes reach renderAliases, which replaces the state's
 * sections.
 */
package app.core

import aero.sita.android.core.data.AliasModel
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import au.gov.homeaffairs.eta.R
import aero.sita.mpclibrary.Nationality

class PersonalInfoFragment : AliasEntryFragment(R.layout.fragment_alias_form) {

    /**
     * Activity-scoped, so its repository state is shared with the other fragments of the same
     * activity; countryViewModel lives only as long as this fragment.
     */
    private val travellerViewModel : TravellerDetailsViewModel by activityViewModels { viewModelFactory }
    private val countryViewModel : TravellerCountryViewModel  by viewModels { viewModelFactory }

    override val viewModel: AliasFormViewModel get() {
        return countryViewModel
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //setup country selection
        val countryPicker = view.findViewById<NationalityPickerView>(R.id.countryPicker)

        val owner = viewLifecycleOwner
        //populate on country available
        countryViewModel.countries.observe(owner,{
            // Each pair holds the country code first and the name second, matching the ValuePair
            // built below.
            countryPicker.setAvailableCountries(it.map { c -> Nationality(c.first, c.second) })
        })

        //listener for callback
        countryPicker.setOnCountryChanged {
            countryViewModel.selectedCountry.value = ValuePair(it.countryCode, it.countryName)
        }

        countryViewModel.selectedCountryData.observe(owner,{
            countryPicker.setSelectCountry(it?.let { c -> Nationality(c.first, c.second) })
            // Requires the repository state to already hold a value, because the !! throws
            // otherwise. The copy replaces only location and keeps the other fields.
            travellerViewModel.detailsRepository.state.let { holder->
                holder.value = holder.value!!.copy(location = it)
            }

        })

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // These views are looked up in the hosting activity, not in this fragment's own view.
        setContentView(activity?.findViewById(R.id.aliasContainer))
        emptyView = activity?.findViewById(R.id.noAliasCtn)
        scrollView = activity?.findViewById(R.id.sv_root)
        super.onActivityCreated(savedInstanceState)
    }

    override fun onDecisionChanged(decision: Boolean) {
        travellerViewModel.isLoading.value = decision
    }

    override fun renderAliases(aliases: List<AliasModel>) {
        // update the model
        travellerViewModel.run {
            detailsRepository.state.let {holder->
                holder.value = holder.value!!.copy(sections = aliases.map { PersonDetails(it.givenNames, it.familyName, it.gender, it.reason) })
            }
        }

    }

}

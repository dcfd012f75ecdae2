package app.core

import aero.sita.android.core.data.AliasModel
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import au.gov.homeaffairs.eta.R

class PersonalInfoFragment : AliasEntryFragment(R.layout.fragment_alias_form) {

    /**
     * Scoped to the activity, so the personal info outlives this fragment. The country model is
     * scoped to this fragment only.
     */
    private val travellerViewModel : TravellerDetailsViewModel by activityViewModels { viewModelFactory }
    private val countryViewModel : CountrySelectionViewModel  by viewModels { viewModelFactory }

    override fun getViewModel(): AliasFormViewModel {
        return countryViewModel
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //setup country selection
        val countryPicker = view.findViewById<NationalityPickerView>(R.id.countryPicker)

        // Tying observers to the view lifecycle removes them when the view is destroyed.
        val owner = viewLifecycleOwner
        //populate on country available
        countryViewModel.availableCountries.observe(owner,{
            countryPicker.setAvailableCountries(it)
        })

        //listener for callback
        countryPicker.setOnCountryChanged {
            countryViewModel.selectedCountry.value =it
        }

        countryViewModel.selectedCountryData.observe(owner,{
            countryPicker.setSelectCountry(it)
            // This throws if no personal info has been set. The copy replaces the value, so
            // observers get a new value.
            travellerViewModel.sharedModel.personalInfo.let { holder->
                holder.value = holder.value!!.copy(countryOfBirth = it)
            }

        })

    }

    /**
     * These are set before calling super, so they are already assigned when the base
     * implementation runs.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        contentView = activity?.findViewById(R.id.aliasContainer)
        noAliasView = activity?.findViewById(R.id.noAliasCtn)
        scrollView = activity?.findViewById(R.id.sv_root)
        super.onActivityCreated(savedInstanceState)
    }

    override fun onDecisionChanged(decision: Boolean) {
        travellerViewModel.loadingState.value = decision
    }

    /**
     * Same rule as above: a personal info value must already be set.
     */
    override fun renderAliases(aliases: MutableList<AliasModel>) {
        // update the model
        travellerViewModel.run {
            sharedModel.personalInfo.let {holder->
                holder.value = holder.value!!.copy(alias = aliases)
            }
        }

    }

}

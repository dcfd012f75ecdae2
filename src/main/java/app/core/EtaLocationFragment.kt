/*
 * Binds two radio groups and a country picker to a CountrySelectionViewModel shared through the
 * activity. Widget listeners write the user's choices into the view model. Observers push the
 * country list, the current selection and the entries restored from stateData back into the
 * widgets. canSubmit is forwarded to the hosting activity, and close events go to
 * EtaLocationResetObserver with this fragment.
 */
package app.core

import aero.sita.mpclibrary.Nationality
import app.core.NationalityPickerView as CountryPicker
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy

class EtaLocationFragment : CachedViewFragment(R.layout.fragment_eta_location) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as? SelectionCallbacks)?.setPosition(pageNumber)
        (activity as? SelectionCallbacks)?.setLoading(false)
        requireView().findViewById<RadioChoiceGroup>(R.id.etaTypeRadioChooser)
            .setOnRadioChanged { group, checkedId ->
                (group?.findViewById<View>(checkedId) as RadioButton).apply {
                    if (this.isChecked)
                        viewModel.etaTypeLiveData.value = this.text?.toString()
                }
            }

        requireView().findViewById<RadioChoiceGroup>(R.id.isTravellerRadioChooser)
            .setOnRadioChanged { group, checkedId ->
                (group?.findViewById<View>(checkedId) as RadioButton).apply {
                    if (this.isChecked) {
                        viewModel.isApplicantLiveData.value = this.text?.toString()
                    }
                }
            }

        // Each pair maps first to the code and second to the name of the library Nationality.
        viewModel.countries.observe(viewLifecycleOwner, Observer {
            with(requireView().findViewById<CountryPicker>(R.id.countryPicker)) {
                setAvailableCountries(it.map { c -> Nationality(c.first, c.second) })
            }
        })

        viewModel.selectedCountryLiveData.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<CountryPicker>(R.id.countryPicker)
                .setSelectCountry(it?.let { c -> Nationality(c.first, c.second) })
        })

        // Writing selectedCountry also re-triggers the observer above, which selects the same
        // country in the picker again.
        requireView().findViewById<CountryPicker>(R.id.countryPicker).setOnCountryChanged {
            viewModel.selectedCountry.value = ValuePair(it.countryCode, it.countryName)
        }

        // report whether the answers can be submitted
        viewModel.canSubmit.observe(viewLifecycleOwner, Observer {
            (activity as? SelectionCallbacks)?.setLoading(it)
        })

        viewModel.closeEvent.observe(viewLifecycleOwner, EtaLocationResetObserver(this))

        viewModel.stateData.observe(viewLifecycleOwner, Observer { application ->
            // restore the selections from the stored application
            val entries: List<ApplicationEntry> = application?.entries ?: listOf()
            applyApplicationState(entries)
        })


    }

    /**
     * Scoped to the activity's ViewModelStore, so the instance and its answers outlive this
     * fragment's view.
     */
    private val viewModel: CountrySelectionViewModel by ViewModelLazy(
        CountrySelectionViewModel::class,
        { requireActivity().viewModelStore },
        { viewModelFactory })

    companion object {
        // The same stage this page's view model sets when not reviewing.
        private val pageNumber = ApplicationStage.ETA_AND_LOCATION.pageNumber
        fun getPageNumber() = pageNumber

        // Calls requireView inside resetSelections, so it throws once the fragment has no view.
        @JvmStatic
        fun resetFragment(fragment: EtaLocationFragment) = fragment.resetSelections()
    }

    /**
     * Clears only the widgets; the answers held in the view model are left as they are.
     */
    private fun resetSelections() {
        requireView().findViewById<RadioChoiceGroup>(R.id.etaTypeRadioChooser)
            .clearSelection()
        requireView().findViewById<RadioChoiceGroup>(R.id.isTravellerRadioChooser)
            .clearSelection()
        requireView().findViewById<CountryPicker>(R.id.countryPicker).clearSelection()

        (activity as? SelectionCallbacks)?.setLoading(false)
    }

    /**
     * Each entry's hint holds the stored answer. Radio groups reselect by that label. A location
     * hint is looked up through countryRepository and restores nothing when the lookup returns
     * null.
     */
    private fun applyApplicationState(applicationEntries: List<ApplicationEntry>) {
        applicationEntries.forEach { answer ->
            when (answer.kind) {
                QuestionId.ETA_TYPE -> {
                    requireView().findViewById<RadioChoiceGroup>(R.id.etaTypeRadioChooser)
                        .selectByLabel(answer.hint)
                    // A null hint leaves the earlier answer in the view model unchanged.
                    answer.hint?.apply { viewModel.etaTypeLiveData.value = this }
                }
                QuestionId.IS_APPLICANT -> {
                    requireView().findViewById<RadioChoiceGroup>(R.id.isTravellerRadioChooser)
                        .selectByLabel(answer.hint)
                    answer.hint?.apply { viewModel.isApplicantLiveData.value = this }
                }
                QuestionId.LOCATION -> {
                    viewModel.countryRepository.findLocationDeclaration(answer.hint)
                        ?.let { country ->
                            requireView().findViewById<CountryPicker>(R.id.countryPicker)
                                .setSelectCountry(Nationality(country.first, country.second))
                            viewModel.selectedCountry.value = country
                        }
                }
                else -> {
                    // ignore and work with what we can here
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

/*
 * Edits a person's additional passports while keeping a fragment-scoped PersonListViewModel in
 * step with the activity-scoped ScanViewModel. When the view is created, it takes the first
 * emitted items value from the activity model. It then checks the yes or no radio button, copies
 * the sections into the person list, and marks the result invalid. Edits go back through
 * onPeopleChanged, which copies the list into selectedItem, and validity goes back through
 * setFormValid, which writes resultState.
 */
package app.core

import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import kotlinx.android.synthetic.main.passport_list_edit_fragment.*

class PassportListFragment : AliasFormFragment(R.layout.passport_list_edit_fragment) {
    // The base class works on the fragment-scoped model declared below.
    override fun getViewModel() = passportViewModel

    private val passportViewModel by viewModels<PersonListViewModel> { viewModelFactory }

    // activityViewModels hands every fragment of the same activity this one ScanViewModel
    // instance.
    private val listViewModel by activityViewModels<ScanViewModel> { viewModelFactory }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // These are assigned before super.onActivityCreated, so they are already set while the
        // base implementation runs.
        buttonsView = activity?.findViewById(R.id.buttons_layout)
        summaryView = activity?.findViewById(R.id.summary_wrapper)
        scrollView = activity?.findViewById(R.id.scrollview)
        super.onActivityCreated(savedInstanceState)
    }

    override fun onPeopleChanged(people: List<PersonDetails>) {
        with(listViewModel) {
            // copy keeps every other field. If selectedItem holds null, it stays null.
            val passportsPackage = selectedItem.value?.copy(sections = people)
            selectedItem.value = passportsPackage
        }
    }

    override fun setFormValid(isValid: Boolean) {
        listViewModel.resultState.value = isValid
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // observeOnce means only the first emitted items value is applied.
        listViewModel.items.observeOnce(viewLifecycleOwner, Observer { onSections(it) })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private fun selectTab(fragment: PassportListFragment, isAdditionalPassportAvailable: Boolean) {
            fragment.passportViewModel.onContinue(isAdditionalPassportAvailable)
            fragment.additionPassportTab.apply {
                // true checks yesPassport and false checks noPassport in the tab's radio group.
                when (if (isAdditionalPassportAvailable) SelectionMode.FIRST else SelectionMode.SECOND) {
                    // 2131297285 is the tab's inner radio group
                    SelectionMode.FIRST -> findViewById<RadioGroup>(2131297285).check(R.id.yesPassport)
                    SelectionMode.SECOND -> findViewById<RadioGroup>(2131297285).check(R.id.noPassport)
                    else -> clearSelection()
                }
            }
        }

        private fun getListViewModel(fragment: PassportListFragment) = fragment.listViewModel
    }

    internal fun onSections(sections: TravellerDetailsResponse?) {
        // Null sections and an empty list both count as having no additional passport.
        val isAdditionalPassportAvailable = !sections?.sections.isNullOrEmpty()
        selectTab(this, isAdditionalPassportAvailable)
        if (isAdditionalPassportAvailable) {
            with(passportViewModel) {
                val newPeople = sections?.sections ?: emptyList()
                val currentPeople = peopleData.value
                // The existing list is refilled in place and then reassigned so that observers of
                // people are notified. If peopleData is null, people is set to null.
                currentPeople?.clear()
                currentPeople?.addAll(newPeople)
                people.value = currentPeople
            }
        }
        // Every load leaves the result invalid until setFormValid reports otherwise.
        getListViewModel(this).resultState.value = false
    }
}

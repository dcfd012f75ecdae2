/*
 * Binds the alias step to the personal info shared across the activity. Each emission of the
 * loaded data sets the proceed flag, the two-choice radio group and the alias list, then clears
 * the loading flag. Alias edits are written back into a copy of the shared personal info, and
 * decision changes toggle loading.
 */
package app.core

import aero.sita.android.core.data.AliasModel

import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels

class AliasFragment : AliasEntryFragment(R.layout.fragment_alias) {

    private val aliasViewModel: AliasViewModel by viewModels { viewModelFactory }
    /**
     * Scoped to the activity, so the same instance is shared with the activity's other fragments.
     */
    private val personalInfoViewModel: PersonalInfoViewModel2 by activityViewModels { viewModelFactory }

    override fun getViewModel(): AliasBaseViewModel = aliasViewModel

    override fun onViewCreated(view1: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view1, savedInstanceState)

        personalInfoViewModel.personalInfoData.observeChanges(viewLifecycleOwner) {
            // A null model, or a null or empty alias list, counts as having no aliases.
            val hasAliases = it?.alias?.isNotEmpty() == true
            aliasViewModel.proceed(hasAliases)
            activity?.findViewById<TwoChoiceView>(R.id.did_you_ever_held_twochoice)?.run {
                val choice = if (hasAliases) RadioChoice.FIRST else RadioChoice.SECOND
                val group = findViewById<RadioGroup>(R.id.two_choice_group)
                if (choice == RadioChoice.FIRST) {
                    group.check(R.id.first_choice)
                } else if (choice == RadioChoice.SECOND) {
                    group.check(R.id.second_choice)
                } else {
                    // Clear the selection without notifying the listener
                    val choiceGroup = findViewById<RadioGroup>(R.id.two_choice_group)
                    choiceGroup.setOnCheckedChangeListener(null)
                    choiceGroup.clearCheck()
                    choiceGroup.setOnCheckedChangeListener(checkedChangeListener)
                }
            }

            // The view model's existing list is cleared and refilled in place, then reassigned so
            // observers of aliases are notified. If aliasItems holds null, aliases is set to null.
            if (hasAliases) {
                val aliases = it?.alias ?: emptyList()
                val items = aliasViewModel.aliasItems.value
                items?.clear()
                items?.addAll(aliases)
                aliasViewModel.aliases.value = items
            }

            personalInfoViewModel.loading.value = false
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The content, empty and scroll views are assigned before the superclass call runs.
        setContentView(activity?.findViewById(R.id.aliasForm))

        emptyView = activity?.findViewById(R.id.travellerEmptyView)
        scrollView = activity?.findViewById(R.id.travellerNestedScrollView)

        super.onActivityCreated(savedInstanceState)
    }

    override fun renderAliases(aliases: List<AliasModel>) {
        personalInfoViewModel.personalInfo.value =
            personalInfoViewModel.personalInfo.value?.copy(alias = aliases)
    }

    override fun onDecisionChanged(decision: Boolean) {
        personalInfoViewModel.loading.value = decision
    }
}

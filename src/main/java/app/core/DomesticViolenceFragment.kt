/*
 * Shows the domestic-violence page with two radio groups, one for a conviction and one for an
 * order. Each group writes its checked label into DomesticViolenceViewModel, which is shared with
 * the activity. Creating the view reports the page number and clears the host's loading flag, and
 * submitEnabled drives that flag afterwards. closeEvent is handled by a FormChangeObserver given
 * this fragment. stateData restores saved DV_CONVICTION and DV_ORDER answers into the groups and
 * the view model, each independently of the other.
 */
package app.core

import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.activityViewModels

internal class DomesticViolenceFragment :
    CachedViewFragment(R.layout.fragment_domestic_violence) {

    private val viewModel: DomesticViolenceViewModel by activityViewModels { viewModelFactory }

    companion object {
        val pageNumber = ApplicationStage.DOMESTIC_VIOLENCE.pageNumber

        /**
         * Clears both groups and sets the host's loading flag to false. It needs a created view,
         * since requireView throws when there is none.
         */
        @JvmStatic
        fun uncheckAll(form: DomesticViolenceFragment) {
            form.requireView().findViewById<RadioChoiceGroup>(R.id.groupConviction)
                .clearSelection()
            form.requireView().findViewById<RadioChoiceGroup>(R.id.groupOrder)
                .clearSelection()
            (form.activity as? SelectionCallbacks)?.setLoading(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? SelectionCallbacks)?.setPosition(pageNumber)
        (activity as? SelectionCallbacks)?.setLoading(false)


        // Conviction
        requireView().findViewById<RadioChoiceGroup>(R.id.groupConviction)
            .setOnRadioChanged(RadioGroup.OnCheckedChangeListener { group, id ->
                val statusRadioButton: RadioButton = group?.findViewById(id) as RadioButton
                // Only the newly checked button's label is stored as the conviction answer.
                if (statusRadioButton.isChecked) {
                    viewModel.convictionInput.value =
                        statusRadioButton.text.toString()
                }
            })


        // Order
        requireView().findViewById<RadioChoiceGroup>(R.id.groupOrder)
            .setOnRadioChanged(RadioGroup.OnCheckedChangeListener { group, id ->
                val statusRadioButton: RadioButton = group?.findViewById(id) as RadioButton
                // Same rule as the conviction group, applied to the order answer.
                if (statusRadioButton.isChecked) {
                    viewModel.orderInput.value =
                        statusRadioButton.text.toString()
                }
            })
        // submitEnabled is true only when both inputs pass isFilledRequired, so one answered group
        // is not enough.
        viewModel.submitEnabled.observe(viewLifecycleOwner) { ready ->
            (activity as? SelectionCallbacks)?.setLoading(ready)
        }

        // selecties wissen
        viewModel.closeEvent.observe(viewLifecycleOwner, FormChangeObserver(this))

        // Each question is looked up separately, so a saved conviction answer is restored even
        // when no order entry exists, and the reverse.
        viewModel.stateData.observe(viewLifecycleOwner) { application ->
            application?.entries?.firstOrNull {
                it.kind == QuestionId.DV_CONVICTION
            }?.let { item ->
                requireView().findViewById<RadioChoiceGroup>(R.id.groupConviction)
                    .selectByLabel(item.hint)
                // A null hint leaves convictionInput as it was.
                item.hint?.let { viewModel.convictionInput.value = it }
            }
            application?.entries?.firstOrNull {
                it.kind == QuestionId.DV_ORDER
            }?.let { item ->
                requireView().findViewById<RadioChoiceGroup>(R.id.groupOrder)
                    .selectByLabel(item.hint)
                item.hint?.let { viewModel.orderInput.value = it }
            }
        }
    }
}

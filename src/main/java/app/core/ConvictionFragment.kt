/*
 * Shows the criminal-conviction question page: an HTML message with an embedded link, and a radio
 * group whose checked label is written into the activity-scoped ConvictionViewModel. Each view
 * creation reports the page number to the host if it is a SelectionCallbacks and clears its
 * loading flag. Three observers follow: canContinue drives that flag, closeEvent clears the
 * selection, and stateData restores a saved CRIMINAL answer into both the radio group and the view
 * model.
 */
package app.core

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels

internal class ConvictionFragment : CachedViewFragment(R.layout.fragment_conviction) {
    /**
     * activityViewModels scopes the model to the host activity, so the answer outlives this
     * fragment's view.
     */
    private val viewModel: ConvictionViewModel by activityViewModels { viewModelFactory }

    companion object {
        val pageNumber = ApplicationStage.CONVICTION.pageNumber
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as? SelectionCallbacks)?.setPosition(pageNumber)
        (activity as? SelectionCallbacks)?.setLoading(false)

        // newlines vervangen door <br> voor HTML + link

        val htmlString = getString(
            R.string.text_criminal,
            getString(R.string.link_imida_overview, getString(R.string.url_imida_overview))
        )
            .replace("\n", "<br>")

        // Newlines become <br> first because Html.fromHtml treats raw newlines as plain
        // whitespace.
        view.findViewById<TextView>(R.id.message).text =
            Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY)

        requireView().findViewById<TextView>(R.id.message).replaceUrlSpans()

        requireView().findViewById<RadioChoiceGroup>(R.id.radioGroup)
            .setOnRadioChanged(RadioGroup.OnCheckedChangeListener { group, id ->
                val statusRadioButton: RadioButton = group?.findViewById(id) as RadioButton
                // Only a checked button's label is stored, so the answer is the visible text of
                // the selected option.
                if (statusRadioButton.isChecked) {
                    viewModel.convictionAnswer.value =
                        statusRadioButton.text.toString()
                }
            })

        viewModel.canContinue.observe(viewLifecycleOwner) { ready ->
            (activity as? SelectionCallbacks)?.setLoading(ready)
        }

        viewModel.closeEvent.observe(viewLifecycleOwner) {
            requireView().findViewById<RadioChoiceGroup>(R.id.radioGroup).clearSelection()
            (activity as? SelectionCallbacks)?.setLoading(false)
        }

        // Restoring also copies the hint into convictionAnswer, so the model matches the restored
        // selection without a click.
        viewModel.stateData.observe(viewLifecycleOwner) { application ->
            application?.entries?.firstOrNull { it.kind == QuestionId.CRIMINAL }?.let { item ->
                requireView().findViewById<RadioChoiceGroup>(R.id.radioGroup)
                    .selectByLabel(item.hint)
                // A null hint leaves convictionAnswer as it was.
                item.hint?.let { viewModel.convictionAnswer.value = it }
            }
        }
    }
}

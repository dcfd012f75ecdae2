/*
 * Shows the conviction question as one checkbox, whose checked state means the answer "No", under
 * a title that holds a tappable information link. onCreateView builds the linked title and the
 * checkbox label. onViewCreated then reports the page position, wires the checkbox listener and
 * observes the activity-scoped view model. That view model's answer is the shared state:
 * updateAnswer maps a checked state onto it, its validity drives the activity's loading flag, and
 * application data read back from stateData sets the checkbox and the answer again.
 */
package app.core

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.google.android.material.checkbox.MaterialCheckBox

class CriminalQuestionFragment : LinkTextFragment(R.layout.fragment_criminal_question) {

    /**
     * Scoped to the activity, so the answer lives as long as the activity and is not lost when
     * this fragment's view is recreated.
     */
    private val viewModel: CriminalQuestionViewModel by activityViewModels {
        viewModelFactory
    }

    companion object {
        val pageNumber = ApplicationStage.CONVICTION.pageNumber

        @JvmStatic
        fun updateAnswer(fragment: CriminalQuestionFragment, checked: Boolean) {
            // Checked maps to "No" and unchecked to null, so unticking clears the answer instead
            // of storing some other value.
            fragment.viewModel.answer.value = when (checked) {
                true -> "No"
                else -> null
            }
        }

        @JvmStatic
        fun resetCheckbox(fragment: CriminalQuestionFragment) {
            // Skipped when the fragment has no view, but the activity's loading flag is still
            // cleared.
            fragment.view?.findViewById<MaterialCheckBox>(R.id.checkBoxConviction)?.isChecked = false
            (fragment.activity as? SelectionCallbacks)?.setLoading(false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_criminal_question, container, false)
        val infoLink = view.findViewById<TextView>(R.id.textAnswerInfoLink)
        // The link label must appear inside this title, because createLinkText places the span on
        // its first occurrence.
        val text = getText(R.string.question_criminal_title).toString()
        val link = getString(R.string.label_information_link_speedcode)
        infoLink.text = createLinkText(
            text, link,
            InfoLinkSpan(
                this,
                getString(R.string.label_information_heading_title_speedcode),
                getString(R.string.label_information_content_speedcode).replace("\n", "<br>"),
                true
            )
        )
        // Without this movement method, taps on the span never reach its onClick.
        infoLink.movementMethod = LinkMovementMethod.getInstance()
        val checkbox = view.findViewById<MaterialCheckBox>(R.id.checkBoxConviction)

        checkbox.text = getText(R.string.criminal_checkbox_text)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? SelectionCallbacks)?.setPosition(pageNumber)
        (activity as? SelectionCallbacks)?.setLoading(false)
        val checkboxConviction = view.findViewById<MaterialCheckBox>(R.id.checkBoxConviction)
        checkboxConviction.setOnCheckedChangeListener(CriminalToggleListener(this))
        // Each change in answer validity is passed to the activity as its loading flag.
        viewModel.answerValid.observe(viewLifecycleOwner) {
               (activity as? SelectionCallbacks)?.setLoading(it)
        }
        viewModel.closeEvent.observe(viewLifecycleOwner, CriminalConvictionsChangeObserver(this))
        viewModel.stateData.observe(viewLifecycleOwner) {
            val question = it?.entries?.firstOrNull { q ->
                q.kind == QuestionId.CRIMINAL
            }

            // The checkbox is checked when the stored answer is "No"
            question?.let { q ->
                val checked = q.hint == "No"
                // Setting isChecked from code also fires the change listener registered above
                // whenever the state flips.
                this.view?.findViewById<MaterialCheckBox>(R.id.checkBoxConviction)?.isChecked = checked
                viewModel.answer.value =
                    when (checked) {
                        true -> "No"
                        else -> null
                    }
            }

        }
    }
}

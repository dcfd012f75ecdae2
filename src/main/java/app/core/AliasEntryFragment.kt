/*
 * Drives the alias step of a form: a two-choice question decides whether aliases are entered, and
 * an entry form adds them one at a time to a list held by the view model. The fragment observes
 * view model values to toggle between the list view (contentView) and the entry form inside
 * emptyView, fill the drop-downs, show dialogs and render the list. User input flows back through
 * text, focus and click listeners that re-validate fields, enable the submit button and append or
 * remove aliases. The companion's static methods forward into private members, and subclasses must
 * supply the view model, the views and the render hooks.
 */
package app.core

import aero.sita.android.core.data.AliasModel
import aero.sita.android.core.di.AutoInjectFragment
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import au.gov.homeaffairs.eta.R
import android.widget.TextView
import app.core.DividerItemDecoration as AliasDividerDecoration

/**
 * Base fragment for the aliases step: a yes/no choice and a form for entering aliases.
 */
abstract class AliasEntryFragment(
    @LayoutRes layoutRes: Int = 0
) : AutoInjectFragment(layoutRes), RadioGroup.OnCheckedChangeListener {

    /**
     * Supplied by the subclass; every observer, validator call and list mutation in this class
     * goes through it.
     */
    abstract val viewModel: AliasFormViewModel

    /**
     * Assigned on each genderOptions emission; updateOtherReasonVisibility reads its count, so an
     * item can only be picked safely once that value has arrived.
     */
    private lateinit var suggestionAdapter: ArrayAdapter<String>
    private lateinit var reasonAdapter: ArrayAdapter<String>
    /**
     * Built once in onCreate and reattached in each onViewCreated, so it outlives view recreation.
     */
    private lateinit var aliasAdapter: AliasAdapter
    private lateinit var itemDecoration: AliasDividerDecoration
    /**
     * Set by the subclass through setContentView; shown by hideForm and hidden by clearForm,
     * always opposite to emptyView.
     */
    private var contentView: AgentFormView? = null

    /**
     * Holds the entry form and the submit and add-another buttons; its height is also used by
     * scrollToField to work out how far to scroll.
     */
    @JvmField
    var emptyView: AgentFormView? = null

    @JvmField
    var scrollView: ScrollView? = null

    /**
     * Looked up in the current emptyView on each read, so a recreated view's buttons are the ones used.
     */
    private val submitButton get() = emptyView?.findViewById<Button>(R.id.submit_btn)
    /**
     * Resolved on each read like submitButton; onActivityCreated wires it, so emptyView must be
     * set before that callback or no listener is attached.
     */
    private val addOtherButton get() = emptyView?.findViewById<Button>(R.id.add_another_alias_button)

    protected fun setContentView(agentFormView: AgentFormView?) {
        contentView = agentFormView
    }

    abstract fun onDecisionChanged(value: Boolean)

    /**
     * Closes the entry form: it drops the focus handlers that clearForm installed, hides the form,
     * and if no alias remains it answers "no" in the view model and flips the two-choice view to
     * match.
     */
    private fun resetForm() {
        val familyName = view?.findViewById<InputField>(R.id.family_name_field)
        val givenName = view?.findViewById<InputField>(R.id.given_name_field)
        val reasonDropDown = view?.findViewById<AutocompleteFieldView>(R.id.reasonDropdown)
        val genderDropDown = view?.findViewById<AutocompleteFieldView>(R.id.genderDropdown)
        val otherReasonInput = view?.findViewById<LengthLimitedTextField>(R.id.otherReasonText)

        familyName?.editText?.setFocusChangeHandler(null)
        givenName?.editText?.setFocusChangeHandler(null)
        genderDropDown?.autoCompleteView?.setFocusChangeHandler(null)
        reasonDropDown?.autoCompleteView?.setFocusChangeHandler(null)
        otherReasonInput?.editText?.setFocusChangeHandler(null)
        hideForm()

        // No more aliases case.
        if (viewModel.aliasList.value.isNullOrEmpty()) {
            viewModel.proceed(false)
            view?.findViewById<TwoChoiceView>(R.id.two_choice_view)?.swapChecked()
        }
    }

    private fun addAlias(
        otherReasonText: LengthLimitedTextField?,
        reasonDropDown: AutocompleteFieldView?,
        familyNameField: InputField?,
        givenNameField: InputField?,
        genderDropDown: AutocompleteFieldView?
    ) {
        // When the "other" reason is chosen the free text replaces the drop-down label, so the
        // stored reason is what the user typed.
        val reason = if (isOtherReasonSelected()) otherReasonText?.getText() else reasonDropDown?.autoCompleteView?.text?.toString()
        // Arguments go in the order given name, family name, gender, reason; a missing field or
        // view becomes an empty string, so an alias is always built.
        val alias = AliasModel(
            givenNameField?.text ?: "",
            familyNameField?.text ?: "",
            genderDropDown?.autoCompleteView?.text?.toString() ?: "",
            reason ?: ""
        )
        // Adds to the current list in place, then assigns that same list to aliases.value.
        viewModel.run {
            val aliases = aliasList.value as? MutableList<AliasModel>
            aliases?.add(alias)
            this.aliases.value = aliases
        }
    }

    /**
     * Matches on the localized label of the "other" option, not on a position, so it depends on
     * the drop-down text being exactly that string.
     */
    private fun isOtherReasonSelected() =
        view?.findViewById<AutocompleteFieldView>(R.id.reasonDropdown)?.autoCompleteView?.text?.toString() ==
            getString(R.string.alias_reason_other)

    /**
     * Recomputes the submit button from all fields at once; each text listener and the gender
     * selection call it after every change.
     */
    private fun updateButtonState() {
        // Enable the submit button only if the names and drop-down values are valid.
        val familyName = view?.findViewById<InputField>(R.id.family_name_field)
        val givenName = view?.findViewById<InputField>(R.id.given_name_field)
        val reasonDropDown = view?.findViewById<AutocompleteFieldView>(R.id.reasonDropdown)
        val genderDropDown = view?.findViewById<AutocompleteFieldView>(R.id.genderDropdown)
        val otherReasonInput = view?.findViewById<LengthLimitedTextField>(R.id.otherReasonText)

        viewModel.run {
            if (validator.isValidAddress(
                    givenName?.text,
                    familyName?.text,
                    genderDropDown?.autoCompleteView?.text?.toString(),
                    reasonDropDown?.autoCompleteView?.text?.toString()
                )
            ) {
                // Example: all four base values valid and "other" selected with blank free text
                // gives false from isValidName, so the button stays disabled; any non-"other"
                // reason enables it at once.
                if (isOtherReasonSelected()) {
                    // Require other reason entry now
                    val isOtherReasonValid = validator.isValidName(otherReasonInput?.getText())
                    submitButton?.isEnabled =
                        (otherReasonInput?.isValid() ?: false) && isOtherReasonValid
                } else {
                    submitButton?.isEnabled = true
                }
            } else {
                submitButton?.isEnabled = false
            }
        }
    }

    /**
     * Opens an empty entry form: it swaps which container is visible, wipes text and errors,
     * scrolls to the top and installs focus handlers that resetForm later removes.
     */
    private fun clearForm() {
        contentView?.visibility = View.GONE
        emptyView?.visibility = View.VISIBLE
        val editSection = view?.findViewById<EditSection>(R.id.edit_section)
        val familyName = view?.findViewById<InputField>(R.id.family_name_field)
        val givenName = view?.findViewById<InputField>(R.id.given_name_field)
        val reasonDropDown = view?.findViewById<AutocompleteFieldView>(R.id.reasonDropdown)
        val genderDropDown = view?.findViewById<AutocompleteFieldView>(R.id.genderDropdown)
        val otherReasonInput = view?.findViewById<LengthLimitedTextField>(R.id.otherReasonText)

        // Clear existing error state and text.
        editSection?.visibility = View.VISIBLE
        reasonDropDown?.autoCompleteView?.text?.clear()
        genderDropDown?.autoCompleteView?.text?.clear()
        givenName?.editText?.text?.clear()
        givenName?.clearError()
        familyName?.editText?.text?.clear()
        familyName?.clearError()
        scrollView?.smoothScrollTo(0, 0)

        // These handlers bring a focused field into the upper part of the screen; they are
        // replaced on every clearForm call, so they never stack.
        familyName?.editText?.setFocusChangeHandler { isFocused ->
            if (isFocused) {
                scrollToField(familyName)
            }
        }

        givenName?.editText?.setFocusChangeHandler { isFocused ->
            if (isFocused) {
                scrollToField(givenName)
            }
        }

        genderDropDown?.autoCompleteView?.setFocusChangeHandler { isFocused ->
            if (isFocused) {
                genderDropDown.hideKeyboard()
            }
        }

        reasonDropDown?.autoCompleteView?.setFocusChangeHandler { isFocused ->
            if (isFocused) {
                genderDropDown?.hideKeyboard()
            }
        }

        otherReasonInput?.editText?.setFocusChangeHandler { isFocused ->
            if (isFocused) {
                // Focusing the free-text field scrolls to the reason drop-down above it, keeping
                // both in view.
                scrollToField(reasonDropDown as View)
            }
        }
    }

    /**
     * The reverse of clearForm; it also hides the free-text reason field, so it reappears only
     * when the last reason option is picked again.
     */
    private fun hideForm() {
        scrollView?.smoothScrollTo(0, 0)
        contentView?.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
        val editSection = view?.findViewById<EditSection>(R.id.edit_section)
        val otherReasonInput = view?.findViewById<LengthLimitedTextField>(R.id.otherReasonText)

        // Hide the edit section and the keyboard.
        editSection?.visibility = View.GONE
        otherReasonInput?.visibility = View.GONE
        view?.hideKeyboard()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        itemDecoration = AliasDividerDecoration(context)
        // Tapping an alias in the list removes it by equality, then reassigns the list the same
        // way addAlias does.
        aliasAdapter = AliasAdapter(onItemClick = { alias ->
            viewModel.run {
                val aliases = aliasList.value as? MutableList<AliasModel>
                aliases?.remove(alias)
                this.aliases.value = aliases
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initialize the alias list.
        val aliasRv = view.findViewById<RecyclerView>(R.id.alias_rv)
        aliasRv.adapter = aliasAdapter
        aliasRv.addItemDecoration(itemDecoration)

        viewModel.run {
            genderOptions.observe(viewLifecycleOwner, { genders ->
                suggestionAdapter = ArrayAdapter(
                    requireContext(),
                    android.R.layout.select_dialog_item,
                    genders
                )
                val reasonDropDown = view.findViewById<AutocompleteFieldView>(R.id.reasonDropdown)
                reasonDropDown.setAdapter(suggestionAdapter)
            })

            reasonOptions.observe(viewLifecycleOwner, { genders ->
                reasonAdapter = ArrayAdapter(
                    requireContext(),
                    android.R.layout.select_dialog_item,
                    genders
                )
                val genderDropDown = view.findViewById<AutocompleteFieldView>(R.id.genderDropdown)
                genderDropDown.setAdapter(reasonAdapter)
            })

            // Forwards each canSubmit value to the subclass hook.
            canSubmit.observe(viewLifecycleOwner, {
                onDecisionChanged(it)
            })

            aliasList.observe(viewLifecycleOwner, { aliases ->
                // Render aliases.
                renderAliases(aliases)
                // When the list empties, only the visibility changes; the adapter keeps its
                // previous items while hidden.
                aliasRv.visibility = if ((aliases?.size ?: 0) > 0) View.VISIBLE else View.GONE
                if ((aliases?.size ?: 0) > 0) {
                    aliasAdapter.aliases = aliases
                    aliasAdapter.notifyDataSetChanged()
                }
            })

            hasAliases.observe(viewLifecycleOwner, { hasAliases ->
                // Show or hide the alias section header.
                view.findViewById<View>(R.id.alias_header).visibility = if (hasAliases) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            })

            noAliases.observe(viewLifecycleOwner, { noFamilyName ->
                // Show the entry form or hide it.
                if (noFamilyName) {
                    clearForm()
                } else {
                    hideForm()
                }
            })

            // Example: with two aliases, pressing add-alias yields FinishedStep and a fresh form;
            // with three it yields StartedStep and the "another alias" dialog instead.
            navigationEvent.observe(viewLifecycleOwner, { step ->
                when (step) {
                    is FlowStep.StartedStep -> {
                        DialogUtil.createDialog(
                            requireContext(),
                            title = R.string.alias_another_title,
                            message = R.string.alias_another_message,
                            positiveText = android.R.string.ok,
                            cancelable = true
                        )
                    }
                    is FlowStep.FinishedStep -> {
                        // Open the entry form for another alias.
                        clearForm()
                    }
                    is FlowStep.CancelledStep -> {
                        DialogUtil.createDialog(
                            requireContext(),
                            title = R.string.alias_cancel_title,
                            message = R.string.alias_cancel_message,
                            positiveText = android.R.string.ok,
                            cancelable = true
                        )
                        // After the cancel dialog the two-choice selection is flipped back, which
                        // fires onCheckedChanged again.
                        view.findViewById<TwoChoiceView>(R.id.two_choice_view).swapChecked()
                    }
                }
            })
        }
    }

    /**
     * Connect views with listeners.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Runs after onViewCreated, so the buttons inside emptyView can be found here; the fields
        // passed to the submit listener are the ones present at this moment.
        super.onActivityCreated(savedInstanceState)
        // Submitting is disabled until the form is valid.
        submitButton?.isEnabled = false

        // Reset and hide the edit section.
        addOtherButton?.setOnClickListener(ActionClickListener(this))

        val familyName = view?.findViewById<InputField>(R.id.family_name_field)
        val givenName = view?.findViewById<InputField>(R.id.given_name_field)
        val otherReasonInput = view?.findViewById<LengthLimitedTextField>(R.id.otherReasonText)
        val reasonDropDown = view?.findViewById<AutocompleteFieldView>(R.id.reasonDropdown)
        val genderDropDown = view?.findViewById<AutocompleteFieldView>(R.id.genderDropdown)

        // On submit.
        submitButton?.setOnClickListener(
            FieldRowClickListener(this, otherReasonInput, reasonDropDown, familyName, givenName, genderDropDown)
        )
    }

    /**
     * Listeners are re-registered on every resume; each text listener shows or clears that field's
     * error first, then refreshes the submit button.
     */
    override fun onResume() {
        super.onResume()
        val twoChoice = view?.findViewById<TwoChoiceView>(R.id.two_choice_view)
        val familyName = view?.findViewById<InputField>(R.id.family_name_field)
        val givenName = view?.findViewById<InputField>(R.id.given_name_field)
        val otherReasonInput = view?.findViewById<LengthLimitedTextField>(R.id.otherReasonText)
        val addAliasButton = view?.findViewById<Button>(R.id.add_other_alias_btn)
        val reasonDropDown = view?.findViewById<AutocompleteFieldView>(R.id.reasonDropdown)
        val genderDropDown = view?.findViewById<AutocompleteFieldView>(R.id.genderDropdown)

        twoChoice?.setOnRadioChanged(this)
        familyName?.setOnTextChangedListener {
            val fName = familyName.text
            if (!viewModel.validator.isValidEmail(fName)) {
                familyName.showError()
            } else {
                familyName.clearError()
            }
            updateButtonState()
        }

        givenName?.setOnTextChangedListener {
            val gName = givenName.text
            if (!viewModel.validator.isValidPhone(gName)) {
                givenName.showError()
            } else {
                givenName.clearError()
            }
            updateButtonState()
        }

        // Unlike the name fields this uses an add-style registration, and its error message is the
        // dedicated other-reason string.
        otherReasonInput?.addOnTextChangedListener {
            val oName = otherReasonInput.getText()
            if (!viewModel.validator.isValidName(oName)) {
                otherReasonInput.showError(R.string.input_error_other_reason)
            } else {
                otherReasonInput.clearError()
            }
            updateButtonState()
        }

        addAliasButton?.setOnClickListener(ActionButtonClickListener(this))

        reasonDropDown?.setOnItemClickListener(AdapterItemClickListener(this, otherReasonInput))

        genderDropDown?.setOnItemClickListener(ActionItemClickListener(this))
    }

    /**
     * Example: with four reason options, picking position 3 shows and focuses the free-text field;
     * positions 0 to 2 hide it. Its text is cleared in both cases, so switching away and back
     * starts empty.
     */
    private fun updateOtherReasonVisibility(
        otherReasonInput: LengthLimitedTextField?,
        position: Int
    ) {
        // The last reason option needs a free-text reason.
        if (position == suggestionAdapter.count - 1) {
            otherReasonInput?.visibility = View.VISIBLE
        } else {
            otherReasonInput?.visibility = View.GONE
        }
        otherReasonInput?.editText?.text?.clear()
        otherReasonInput?.takeIf { it.visibility == View.VISIBLE }?.requestFocus()
        updateButtonState()
    }

    /**
     * Only the newly checked button is acted on; any label other than the localized "Yes" counts
     * as "no".
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        val button = group?.findViewById<RadioButton>(checkedId) as RadioButton
        if (button.isChecked) {
            // Compare the checked option's label with the localized "Yes" choice.
            val isYes = button.text == context?.getString(R.string.yes)
            viewModel.proceed(isYes)
        }
    }

    /**
     * Called with the current alias list whenever it changes.
     */
    abstract fun renderAliases(aliases: List<AliasModel>)

    /**
     * Returns early when the activity, form container or scroll view is absent, or when the field
     * already sits in the upper part; the field itself must not be null.
     */
    private fun scrollToField(view: View?) {
        val activity = this@AliasEntryFragment.activity ?: return
        val contentContainer = this@AliasEntryFragment.emptyView ?: return
        val scrollView = this@AliasEntryFragment.scrollView ?: return

        if (DisplayUtil.isViewInUpperPart(
                activity,
                view!!,
                scrollView,
                contentContainer.height
            )
        ) {
            // visible in upper area;
            return
        }
        // The scroll runs later, so emptyView is read again in case the view was torn down
        // meanwhile. Example: a 120 px field in an 800 px form scrolls by 60 + 800 = 860 px.
        DelayedRunner.postDefault {
            val formView = this@AliasEntryFragment.emptyView
            if (formView != null) {
                // Scroll half request view height to bring to upper view.
                this@AliasEntryFragment.scrollView?.smoothScrollBy(
                    0,
                    ((view?.height ?: 0) * 0.5f).toInt() + formView.height
                )
            }
        }
    }

    /**
     * Static entry points that take the fragment and call its private members, so code outside
     * this class can trigger them.
     */
    companion object {
        @JvmStatic
        fun handleActionClick(fragment: AliasEntryFragment) {
            // Used for the add-another button: closes the form and, if the list is empty, answers
            // "no".
            fragment.resetForm()
        }

        @JvmStatic
        fun handleFieldRowClick(
            fragment: AliasEntryFragment,
            otherReasonInput: LengthLimitedTextField?,
            reasonDropDown: AutocompleteFieldView?,
            familyName: InputField?,
            givenName: InputField?,
            genderDropDown: AutocompleteFieldView?
        ) {
            // The submit action: appends one alias built from the given fields, without clearing
            // or closing the form.
            fragment.addAlias(otherReasonInput, reasonDropDown, familyName, givenName, genderDropDown)
        }

        @JvmStatic
        fun handleActionButtonClick(fragment: AliasEntryFragment) {
            // Open the entry form while fewer than three aliases exist.
            fragment.viewModel.run {
                // Does nothing while aliases.value is null, so no navigation event is sent.
                aliases.value?.let { list ->
                    navigationEvent.value = if (list.size < 3) {
                        FlowStep.FinishedStep
                    } else {
                        FlowStep.StartedStep
                    }
                }
            }
        }

        @JvmStatic
        fun handleItemClick(fragment: AliasEntryFragment, otherReasonInput: LengthLimitedTextField?, position: Int) {
            // position is the index of the reason chosen in the drop-down.
            fragment.updateOtherReasonVisibility(otherReasonInput, position)
        }

        @JvmStatic
        fun handleActionItemClick(fragment: AliasEntryFragment) {
            // Picking a gender only needs the submit state refreshed.
            fragment.updateButtonState()
        }
    }
}

// TextViewUtil's helpers, called in their extension form.
private fun TextView.setFocusChangeHandler(handler: ((Boolean) -> Unit)?) = TextViewUtil.setFocusChangeHandler(this, handler)
/**
 * Used both on single fields and on the fragment's root view, as hideForm does.
 */
private fun View.hideKeyboard() = TextViewUtil.hideKeyboard(this)

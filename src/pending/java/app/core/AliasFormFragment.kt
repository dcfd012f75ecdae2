/*
 * Runs an alias-entry screen that switches between an input form (inputView) and a summary area
 * (summaryView, which holds the submit and cancel buttons). The entered aliases are kept as a list
 * in the view model's peopleData. Observers set up in onViewCreated push dropdown options,
 * validity, the alias list and navigation results from the view model into the views. Listeners
 * set up in onActivityCreated and onResume read the fields, check them with viewModel.validator,
 * and add or remove PersonDetails entries. Each change edits the list in place and then assigns it
 * to people so that observers fire. Subclasses supply viewModel, renderPeople and setFormValid,
 * and onCreate must run before onViewCreated because the alias adapter it builds is attached
 * there.
 */
package app.core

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

/**
 * Base fragment for entering aliases: an input form with name fields and dropdowns,
 * and a summary list of the aliases added so far.
 */

abstract class AliasFormFragment(@LayoutRes layoutId: Int = 0) : AutoInjectFragment(layoutId),
    RadioGroup.OnCheckedChangeListener {

    /**
     * Replaced each time allowedGivenNames emits; the given_name item listener reads its count, so
     * it must have been set by a first emission before an item can be picked.
     */
    private lateinit var firstSuggestionAdapter: ArrayAdapter<String>
    private lateinit var secondSuggestionAdapter: ArrayAdapter<String>
    private lateinit var spacingDecoration: DividerItemDecoration
    private lateinit var aliasAdapter: PersonAdapter
    /**
     * Every observer, listener and validation in this class goes through this model, so subclasses
     * must have it ready by onCreate, where the delete callback captures it.
     */
    abstract val viewModel: PersonListViewModel
    /**
     * Every use of inputView, summaryView and scrollView is null-safe, so a view left unset turns
     * the related visibility or scroll step into a no-op.
     */
    protected var inputView: DialogButtonsView? = null
    var summaryView: DialogButtonsView? = null
    var scrollView: ScrollView? = null

    /**
     * Looked up in the current summaryView on each read, so summaryView must be assigned before
     * submitButton is used in onActivityCreated.
     */
    private val submitButton: Button?
        get() = summaryView?.findViewById(R.id.primary_button)

    /**
     * Same rule as submitButton: summaryView must already be set when this is read.
     */
    private val cancelButton: Button?
        get() = summaryView?.findViewById(R.id.secondary_button)

    /**
     * Receives each peopleData emission before the alias list's visibility and adapter are
     * updated.
     */
    abstract fun renderPeople(people: MutableList<PersonDetails>)
    /**
     * Called with every value of submitState.
     */
    abstract fun setFormValid(isFormValid: Boolean)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        spacingDecoration = DividerItemDecoration(context)
        // The delete callback removes the entry from peopleData's list in place and then assigns
        // that same list to people, because changing the list's contents does not by itself notify
        // LiveData observers.
        aliasAdapter = PersonAdapter({
            viewModel.peopleData.value?.remove(it)
            viewModel.people.value = viewModel.peopleData.value
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.alias_rv).apply {
            adapter = aliasAdapter
        }
        requireView().findViewById<RecyclerView>(R.id.alias_rv).addItemDecoration(spacingDecoration)
        // Each emission builds a new adapter; the last item in this list is treated as the "other"
        // choice by the given_name item listener in onResume.
        viewModel.allowedGivenNames.observe(viewLifecycleOwner) {
            firstSuggestionAdapter =
                ArrayAdapter(requireContext(), android.R.layout.select_dialog_item, it)
            requireView().findViewById<LabeledDropdownField>(R.id.given_name).setAdapter(
                firstSuggestionAdapter
            )
        }

        viewModel.allowedReasons.observe(viewLifecycleOwner) {
            secondSuggestionAdapter =
                ArrayAdapter(requireContext(), android.R.layout.select_dialog_item, it)
            requireView().findViewById<LabeledDropdownField>(R.id.reason)
                .setAdapter(secondSuggestionAdapter)
        }
        viewModel.submitState.observe(viewLifecycleOwner) {
            setFormValid(it)
        }
        // When the list is empty the RecyclerView is hidden and the adapter keeps its previous
        // list, so deleting the last alias only hides the list without refreshing the adapter.
        viewModel.peopleData.observe(viewLifecycleOwner) {
            renderPeople(it)
            requireView().findViewById<RecyclerView>(R.id.alias_rv).visibility =
                if (it.size > 0) View.VISIBLE else View.GONE
            if (it.size > 0) {
                aliasAdapter.people = it
                aliasAdapter.notifyDataSetChanged()
            }
        }

        viewModel.hasPeople.observe(viewLifecycleOwner) {
            requireView().findViewById<LoadingView>(R.id.has_alias_progress).visibility =
                if (it) View.VISIBLE else View.GONE
        }
        // true clears the fields and shows the summary through resetForm; false brings back the
        // input form through showInputForm.
        viewModel.emptyState.observe(viewLifecycleOwner) { isEmpty ->
            if (isEmpty) {
                resetForm()
            } else {
                showInputForm()
            }
        }

        // Failed shows a connection error and flips the yes/no question back, Loading shows the
        // limit-exceeded dialog, and Ready resets the form; any other state is ignored.
        viewModel.navigationEvents.observe(viewLifecycleOwner) {
            if (it is ResultState.Failed) {
                DialogHelper.showResourceDialog(
                    requireContext(),
                    titleId = R.string.dialog_title_general_error,
                    contentId = R.string.check_your_connection,
                    rightButtonId = android.R.string.ok,
                    cancelable = true
                )
                requireView().findViewById<RadioChoiceGroup>(R.id.add_alias_question)
                    .toggleSelection()
            } else if (it is ResultState.Loading) {
                DialogHelper.showResourceDialog(
                    requireContext(),
                    titleId = R.string.title_limit_exceeded,
                    contentId = R.string.new_maximum_et_provide,
                    rightButtonId = android.R.string.ok,
                    cancelable = true
                )
            } else if (it is ResultState.Ready) {
                resetForm()
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Submit starts disabled; only updateSubmitState enables it again once the fields pass
        // validation.
        submitButton?.isEnabled = false
        // Cancel removes the focus listeners, returns to the input form, and, when no alias has
        // been added yet, reports false to onContinue and flips the radio question back.
        cancelButton?.setOnClickListener {
            clearFields()
            showInputForm()
            val items = viewModel.peopleData.value
            // A null list and an empty list are both treated as having no aliases.
            if (items == null || items.size == 0) {
                viewModel.onContinue(false)
                requireView().findViewById<RadioChoiceGroup>(R.id.add_alias_question)
                    .toggleSelection()
            }
        }
        submitButton?.setOnClickListener {
            // When the dropdown shows the "other" label, the free-text value_other field is used;
            // otherwise the dropdown's own text is used.
            val reason = if (isOtherSelected()) {
                requireView().findViewById<ValidatedInputView>(R.id.value_other).findViewById<MaxLengthEditText>(
                    R.id.form_edit_text
                ).text.toString()
            } else {
                requireView().findViewById<LabeledDropdownField>(R.id.given_name).inputView.text.toString()
            }
            val givenName =
                requireView().findViewById<FormInputView>(R.id.given_name_field).editText?.text.toString()
            val familyName =
                requireView().findViewById<FormInputView>(R.id.family_name_field).editText?.text.toString()
            val givenNameOption =
                requireView().findViewById<LabeledDropdownField>(R.id.reason).inputView.text.toString()
            val personDetails = PersonDetails(givenName, familyName, givenNameOption, reason)
            // If peopleData holds null, nothing is added and people is set to null.
            viewModel.peopleData.value?.add(personDetails)
            viewModel.people.value = viewModel.peopleData.value
        }
    }

    override fun onResume() {
        super.onResume()
        // This fragment receives the radio changes through onCheckedChanged.
        requireView().findViewById<RadioChoiceGroup>(R.id.add_alias_question)
            .setOnRadioChanged(this)
        // On each edit the field's error is shown or cleared, then the submit button state is
        // recalculated from all fields.
        requireView().findViewById<FormInputView>(R.id.family_name_field).addTextChangedListener {
            val familyName =
                requireView().findViewById<FormInputView>(R.id.family_name_field).editText?.text.toString()
            if (viewModel.validator.isFamilyNameValid(familyName).not()) {
                requireView().findViewById<FormInputView>(R.id.family_name_field).showError()
            } else {
                requireView().findViewById<FormInputView>(R.id.family_name_field)
                    .clearError()
            }
            updateSubmitState()
        }

        requireView().findViewById<FormInputView>(R.id.given_name_field).addTextChangedListener {
            val givenName =
                requireView().findViewById<FormInputView>(R.id.given_name_field).editText?.text.toString()
            if (viewModel.validator.isGivenNameValid(givenName).not()) {
                requireView().findViewById<FormInputView>(R.id.given_name_field).showError()
            } else {
                requireView().findViewById<FormInputView>(R.id.given_name_field).clearError()
            }
            updateSubmitState()
        }

        // Same pattern for the free-text field, using the reason_is_not_valid message as its error
        // text.
        requireView().findViewById<ValidatedInputView>(R.id.value_other).setOnTextChangedListener {
            val value = requireView().findViewById<ValidatedInputView>(R.id.value_other)
                .findViewById<MaxLengthEditText>(R.id.form_edit_text)
                .text.toString()
            if (viewModel.validator.isOtherValueValid(value).not()) {
                requireView().findViewById<ValidatedInputView>(R.id.value_other)
                    .showErrorRes(R.string.reason_is_not_valid)
            } else {
                requireView().findViewById<ValidatedInputView>(R.id.value_other)
                    .clearError()
            }
            updateSubmitState()
        }

        // With fewer than 3 aliases this emits Ready, which resets the form for another entry;
        // with 3 or more it emits Loading, which opens the limit dialog. For example, 2 entries
        // gives Ready and 3 gives Loading. A null list emits nothing.
        requireView().findViewById<Button>(R.id.add_other_alias_btn).setOnClickListener {
            viewModel.people.value?.let {
                viewModel.navigationEvents.value =
                    if (it.size < 3) ResultState.Ready else ResultState.Loading
            }
        }

        requireView().findViewById<LabeledDropdownField>(R.id.given_name)
            .setOnItemClickListener { _, _, position, _ ->
                if (position == firstSuggestionAdapter.count - 1) {
                    requireView().findViewById<ValidatedInputView>(R.id.value_other).visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<ValidatedInputView>(R.id.value_other).visibility =
                        View.GONE
                }
                // The free text is cleared on every pick, so switching away from "other" and back
                // starts empty.
                requireView().findViewById<ValidatedInputView>(R.id.value_other).clearText()
                if (requireView().findViewById<ValidatedInputView>(R.id.value_other).visibility == View.VISIBLE) {
                    requireView().findViewById<ValidatedInputView>(R.id.value_other).requestFocus()
                }
                updateSubmitState()
            }

        requireView().findViewById<LabeledDropdownField>(R.id.reason)
            .setOnItemClickListener { _, _, _, _ ->
                updateSubmitState()
            }
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // The group must be non-null and checkedId must refer to a RadioButton, or this cast
        // throws.
        val radioButton = group?.findViewById<View>(checkedId) as RadioButton
        if (radioButton.isChecked) {
            // True only when the fragment has a context and the checked button's text equals
            // the localized "Yes"; any other label continues with false.
            val result = radioButton.text == context?.getString(R.string.yes)
            viewModel.onContinue(result)
        }
    }

    /**
     * Passes null for each field that resetForm wired up, removing the scroll and keyboard focus
     * behaviour while the input form is shown.
     */
    private fun clearFields() {
        requireView().findViewById<FormInputView>(R.id.family_name_field).editText?.let {
            setFocusChangeListener(it, null)
        }
        requireView().findViewById<FormInputView>(R.id.given_name_field).editText?.let {
            setFocusChangeListener(it, null)
        }
        requireView().findViewById<LabeledDropdownField>(R.id.reason).inputView.let {
            setFocusChangeListener(it, null)
        }
        requireView().findViewById<LabeledDropdownField>(R.id.given_name).inputView.let {
            setFocusChangeListener(it, null)
        }
        requireView().findViewById<ValidatedInputView>(R.id.value_other)
            .findViewById<MaxLengthEditText>(R.id.form_edit_text)
            .let { setFocusChangeListener(it, null) }
    }

    /**
     * Scrolls to the top, shows the input form, hides the summary, its progress view and the
     * free-text field, and closes the keyboard.
     */
    private fun showInputForm() {
        scrollView?.smoothScrollTo(0, 0)
        inputView?.visibility = View.VISIBLE
        summaryView?.visibility = View.GONE
        requireView().findViewById<LoadingView>(R.id.additional_alias_progress).visibility =
            View.GONE
        requireView().findViewById<ValidatedInputView>(R.id.value_other).visibility = View.GONE
        this.view?.let { hideSoftKeyboard(it) }
    }

    /**
     * "Other" is detected only by an exact match between the dropdown text and the localized
     * label, so any change to that string changes this check.
     */
    private fun isOtherSelected(): Boolean {
        return requireView().findViewById<LabeledDropdownField>(R.id.given_name).inputView.text.toString() == getString(
            R.string.passport_given_name_other
        )
    }

    /**
     * Acts only when the activity, summaryView and scrollView all exist and DisplayUtils reports
     * the field outside the upper part of the screen, allowing for the summary's height.
     */
    private fun scrollToView(inputField: View) {
        activity?.let { activity ->
            summaryView?.let { summaryView ->
                scrollView?.let { scrollView ->
                    val res = DisplayUtils.isViewInUpperPart(
                        activity,
                        inputField,
                        scrollView,
                        summaryView.height
                    )
                    if (res.not()) {
                        // The views are read again when the debounced action runs.
                        Debouncer.debounce {
                            val currentSummaryView = this@AliasFormFragment.summaryView
                            if (currentSummaryView != null) {
                                // Scrolls by half the field's height plus the summary height; a
                                // 100 px field and a 200 px summary scroll by 250 px.
                                this@AliasFormFragment.scrollView?.smoothScrollBy(
                                    0,
                                    (inputField.height * 0.5f).toInt() + currentSummaryView.height
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    private fun resetForm() {
        // Hides the input form and shows the summary with its progress view, then empties both
        // dropdowns and both name fields and clears their errors.
        inputView?.visibility = View.GONE
        requireView().findViewById<LoadingView>(R.id.additional_alias_progress).visibility =
            View.VISIBLE
        summaryView?.visibility = View.VISIBLE
        requireView().findViewById<LabeledDropdownField>(R.id.given_name).inputView.text.clear()
        requireView().findViewById<LabeledDropdownField>(R.id.reason).inputView.text.clear()
        requireView().findViewById<FormInputView>(R.id.given_name_field).editText?.text?.clear()
        requireView().findViewById<FormInputView>(R.id.given_name_field).clearError()
        requireView().findViewById<FormInputView>(R.id.family_name_field).editText?.text?.clear()
        requireView().findViewById<FormInputView>(R.id.family_name_field).clearError()
        scrollView?.smoothScrollTo(0, 0)

        // Focusing a name field scrolls it clear of the summary; focusing either dropdown hides
        // the keyboard; focusing the free-text field scrolls the given_name dropdown into view.
        requireView().findViewById<FormInputView>(R.id.family_name_field).editText?.let {
            setFocusChangeListener(it) { isFocused ->
                if (isFocused) scrollToView(requireView().findViewById<FormInputView>(R.id.family_name_field))
            }
        }
        requireView().findViewById<FormInputView>(R.id.given_name_field).editText?.let {
            setFocusChangeListener(it) { isFocused ->
                if (isFocused) scrollToView(requireView().findViewById<FormInputView>(R.id.given_name_field))
            }
        }
        requireView().findViewById<LabeledDropdownField>(R.id.reason).inputView.let {
            setFocusChangeListener(it) { isFocused ->
                if (isFocused) hideSoftKeyboard(requireView().findViewById<LabeledDropdownField>(R.id.reason))
            }
        }

        requireView().findViewById<LabeledDropdownField>(R.id.given_name).inputView.let {
            setFocusChangeListener(it) { isFocused ->
                if (isFocused) hideSoftKeyboard(requireView().findViewById<LabeledDropdownField>(R.id.reason))
            }
        }

        requireView().findViewById<ValidatedInputView>(R.id.value_other)
            .findViewById<MaxLengthEditText>(R.id.form_edit_text)
            .let {
                setFocusChangeListener(it) { isFocused ->
                    if (isFocused) scrollToView(
                        requireView().findViewById<LabeledDropdownField>(R.id.given_name)
                    )
                }
            }
    }

    /**
     * The validator checks four texts together; only if they pass and "other" is selected does the
     * free text also need to pass both the validator and the field's own length check.
     */
    private fun updateSubmitState() {
        val givenName =
            requireView().findViewById<FormInputView>(R.id.given_name_field).editText?.text.toString()
        val familyName =
            requireView().findViewById<FormInputView>(R.id.family_name_field).editText?.text.toString()
        val firstOption =
            requireView().findViewById<LabeledDropdownField>(R.id.reason).inputView.text.toString()
        val secondOption =
            requireView().findViewById<LabeledDropdownField>(R.id.given_name).inputView.text.toString()
        val isEnable = viewModel.validator.areFieldsValid(
            givenName,
            familyName,
            firstOption,
            secondOption
        )
        if (isEnable.not()) {
            submitButton?.isEnabled = false
        } else if (isOtherSelected()) {
            val otherOptionInput =
                requireView().findViewById<ValidatedInputView>(R.id.value_other)
                    .findViewById<MaxLengthEditText>(R.id.form_edit_text)
                    .text.toString()
            val validations = viewModel.validator.isOtherValueValid(otherOptionInput)
            val maxValidations =
                requireView().findViewById<ValidatedInputView>(R.id.value_other)
                    .isLengthValid()
            // Both checks must pass; for example, text the validator accepts is still rejected if
            // it exceeds the field's maximum length.
            submitButton?.isEnabled = maxValidations && validations
        } else {
            submitButton?.isEnabled = true
        }
    }

    /**
     * Adds nothing beyond the base class; inputView, summaryView and scrollView keep whatever
     * values they held.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}

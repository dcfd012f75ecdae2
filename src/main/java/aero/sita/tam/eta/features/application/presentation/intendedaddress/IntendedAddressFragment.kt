package aero.sita.tam.eta.features.application.presentation.intendedaddress

import aero.sita.tam.eta.R
import android.os.Bundle
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.RadioButton
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import app.core.Address3
import app.core.AddressFormDialog
import app.core.AddressFormatter
import app.core.IntendedAddressClickListener
import app.core.AddressListener
import app.core.ApplicationEntry
import app.core.ApplicationStage
import app.core.CachedViewFragment
import app.core.ClickTargetView
import app.core.ConnectivityGuard
import app.core.ContactModel
import app.core.CountryProvider
import app.core.CountryRuleKey
import app.core.CountryRules
import app.core.DeclarationLookup
import app.core.DocumentSelectionViewModel
import app.core.FormInputView
import javax.inject.Inject
import app.core.MaxLengthEditText
import app.core.PassengerInfo
import app.core.PhoneNumber
import app.core.PhoneNumberView
import app.core.PhoneType
import app.core.PlaceSuggestion
import app.core.QuestionId
import app.core.RadioChoiceGroup
import app.core.ReporterDelegate
import app.core.SelectionCallbacks
import app.core.SelectionState2
import app.core.ValidatedInputView
import app.core.ValuePair
import app.core.addTextWatcher

/**
 * Passes itself to AddressFormDialog, so the dialog can hand a chosen address back through
 * onAddress and ask for countries through getCountries.
 */
class IntendedAddressFragment : CachedViewFragment(R.layout.fragment_intended_address),
    AddressListener, CountryProvider {

    @Inject
    lateinit var countryProvider: DeclarationLookup

    /**
     * Scoped to the activity, so the selection mode, search form and phone data outlive this
     * fragment's view and are shared with other fragments of the same activity; the factory is the
     * inherited viewModelFactory.
     */
    private val viewModel: DocumentSelectionViewModel by activityViewModels { viewModelFactory }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // When the host implements SelectionCallbacks, it is told this page's position and loading
        // is switched off before any listener is attached.
        super.onViewCreated(view, savedInstanceState)

        (activity as? SelectionCallbacks)?.setPosition(pageNumber)
        (activity as? SelectionCallbacks)?.setLoading(false)

        // ---------------- Search mode selection (FIRST vs SECOND) ---------------
        requireView().findViewById<RadioChoiceGroup>(R.id.address_group)
            .setOnRadioChanged { grp, checkedId ->
                val btn = grp?.findViewById<View>(checkedId) as RadioButton
                // Acting only on a checked button stops an unchecked one from changing the mode.
                if (btn.isChecked) {
                    // The mode is stored first, so the selectionMode read on the next line already
                    // holds the new choice.
                    setSelectionMode(
                        btn.text.toString(),
                        requireView().findViewById<RadioChoiceGroup>(R.id.address_group)
                            .resolveChoice(btn.text.toString()),
                    )
                    val isFirst = viewModel.selectionMode == SelectionState2.FIRST
                    switchSearchMode(isFirst)
                }
            }

        // ---------------- Countries offered for the phone number ----------------
        viewModel.applicationsSource.observe(viewLifecycleOwner) { list ->
            requireView().findViewById<PhoneNumberView>(R.id.phone_number_view)
                .setAvailableCountries(list.filter { it.iso3Code == "AUS" })
        }

        // The proceed flag is forwarded unchanged as the host's loading flag.
        viewModel.canProceed.observe(viewLifecycleOwner,) { canProceed ->
            (activity as? SelectionCallbacks)?.setLoading(
                canProceed,
            )

        }

        // ---------------- Address search dialog ----------------
        requireView().findViewById<FormInputView>(R.id.search_results).setOnClickListener(IntendedAddressClickListener(this))

        // --------- text watchers ---------
        requireView().findViewById<ValidatedInputView>(R.id.address).setOnTextChangedListener {
            // Every edit of the typed address becomes the view model's search query.
            viewModel.setSearchQuery(it)
        }

        val mobileNumber = requireView().findViewById<PhoneNumberView>(R.id.phone_number_view)

        // One handler serves all three phone inputs, so any edit re-validates and republishes the
        // whole number. A non-empty number sets countrySelectedByUser, which stops the
        // selectedApplicationData observer from overwriting the calling code.
        val phoneChange: (String) -> Unit = {
            validatePhoneNumber(requireView().findViewById(R.id.phone_number_view))
            val phoneNumber = requireView().findViewById<PhoneNumberView>(R.id.phone_number_view)
            phoneNumber.countrySelectedByUser =
                phoneNumber.findViewById<MaxLengthEditText>(R.id.phone_number).text.toString().isNotEmpty()

            val number = requireView().findViewById<PhoneNumberView>(R.id.phone_number_view).findViewById<MaxLengthEditText>(R.id.phone_number).text.toString()
            val countryCode = requireView().findViewById<PhoneNumberView>(R.id.phone_number_view).findViewById<AutoCompleteTextView>(R.id.country_picker).text.toString()
            try {
                // The picker text is read as a calling code: "61" looks up item 61. Text such as
                // "" throws NumberFormatException, and the previous selectedApplication is kept.
                viewModel.selectedApplication = DeclarationLookup.findItemById(countryCode.toInt())
            } catch (e: NumberFormatException) {
                // Incomplete calling code; keep the previous country
            }
            viewModel.selectedTraveller.value = PhoneNumber(countryCode, number, PhoneType.MOBILE)
        }

        // The area code field also triggers the handler, although the published PhoneNumber holds
        // only the picker text and the number.
        mobileNumber.findViewById<MaxLengthEditText>(R.id.phone_number)
            .addTextWatcher(phoneChange)
        mobileNumber.findViewById<MaxLengthEditText>(R.id.area_code_edittext)
            .addTextWatcher(phoneChange)
        mobileNumber.findViewById<AutoCompleteTextView>(R.id.country_picker)
            .addTextWatcher(phoneChange)

        val documentNumber = requireView().findViewById<FormInputView>(R.id.doc_number)

        // Each edit validates the document number and stores it, valid or not, so the view model
        // always holds the current text.
        val documentChange: (String) -> Unit = {
            validateInput(it)
            viewModel.documentNumber.value = it
        }
        documentNumber.editText?.addTextWatcher(
            documentChange,
        )

        // --------- logic listeners ---------
        viewModel.closeEvent.observe(viewLifecycleOwner,) {
            // A close event clears the mode choice and, through the null case, every input of both
            // modes.
            requireView().findViewById<RadioChoiceGroup>(R.id.address_group).clearSelection()
            updateSearchState(null)
        }

        // Only FIRST mode fills the phone country from the selected application, and only while
        // the number field is empty. Once the user has typed a number, their country stays.
        viewModel.selectedApplicationData.observe(viewLifecycleOwner) { data ->
            if (viewModel.selectionMode == SelectionState2.FIRST) {
                data?.let { country ->
                    requireView().findViewById<PhoneNumberView>(R.id.phone_number_view).countrySelectedByUser =
                        requireView().findViewById<PhoneNumberView>(R.id.phone_number_view).findViewById<MaxLengthEditText>(R.id.phone_number).text.toString().isNotEmpty()

                    if (!requireView().findViewById<PhoneNumberView>(R.id.phone_number_view).countrySelectedByUser) {
                        requireView().findViewById<PhoneNumberView>(R.id.phone_number_view).setCountryCallingCode(country)

                        // The calling prefix is written as plain digits, the same form the phone
                        // handler later parses with toInt.
                        requireView().findViewById<PhoneNumberView>(R.id.phone_number_view).setCountryCode(country.callingPrefix.toString())
                    }
                }
            }
        }

        // --------- restored state ---------

        viewModel.stateData.observe(viewLifecycleOwner) { state ->
            state?.let {
                // The mode is restored before any field is filled, because switching mode clears
                // inputs and would otherwise wipe the restored values.
                selectAddressItem(
                    it.entries,
                )

                if (viewModel.selectionMode == SelectionState2.FIRST) {
                    updateFields(it.payment, it.location)
                    return@observe
                }

                setAddressLine(
                    it.payment,
                )
            }
        }
    }

    override fun getCountries(): List<ValuePair> {
        // Fails when the provider has not been injected
        countryProvider
        // The returned rules come from CountryRules alone and do not use the provider's value.
        return CountryRules.getRules(CountryRuleKey.COUNTRY_AS_LOCATION)
    }

    /**
     * Restores the address mode choice from the saved ADDRESS entry, if there is one.
     */
    private fun selectAddressItem(list: List<ApplicationEntry>) {

        // With no ADDRESS entry the mode stays as it is; with several, only the first is used.
        val firstData = list.firstOrNull { it.kind == QuestionId.ADDRESS } ?: return

        // The saved hint is the radio label, so selecting by label both checks the button and
        // yields its mode.
        val mode = requireView().findViewById<RadioChoiceGroup>(R.id.address_group)
            .selectByLabel(firstData.hint)
        setSelectionMode(firstData.hint, mode)
        switchSearchMode(viewModel.selectionMode == SelectionState2.FIRST)
    }

    /** Resets the view model selection data when the mode changes and stores the chosen mode. */
    private fun setSelectionMode(label: String, mode: SelectionState2) {
        // Reselecting or restoring the same mode keeps the view model's data, while a real change
        // clears it.
        if (viewModel.selectionMode != mode) {
            viewModel.reset()
        }
        viewModel.selectionMode = mode
        viewModel.addressText.value = label
    }

    /** Clears the inputs and shows the layout that belongs to the chosen mode. */
    private fun switchSearchMode(isFirst: Boolean) {
        // Inputs are cleared before the visible layout changes, so fields hidden by the switch
        // hold no stale text.
        updateSearchState(isFirst)
        if (isFirst) {
            showResults()
            return
        }
        showInput()
    }

    /** Clears the inputs that do not belong to the chosen mode; null clears all of them. **/
    private fun updateSearchState(isFirst: Boolean?) {

        // true clears only the typed address; false clears the search result, phone and document
        // number; null clears all of these. Every branch ends with loading switched off.
        when (isFirst) {
            true -> {
                requireView().findViewById<ValidatedInputView>(R.id.address).clearText()
            }

            false -> {
                requireView().findViewById<FormInputView>(R.id.search_results).editText?.text?.clear()
                requireView().findViewById<FormInputView>(R.id.search_results).clearError()
                requireView().findViewById<PhoneNumberView>(R.id.phone_number_view).clear()
                requireView().findViewById<FormInputView>(R.id.doc_number).editText?.text?.clear()
                requireView().findViewById<FormInputView>(R.id.doc_number).clearError()
            }

            null -> {
                requireView().findViewById<ValidatedInputView>(R.id.address).clearText()
                requireView().findViewById<FormInputView>(R.id.search_results).editText?.text?.clear()
                requireView().findViewById<FormInputView>(R.id.search_results).clearError()
                requireView().findViewById<PhoneNumberView>(R.id.phone_number_view).clear()
                requireView().findViewById<FormInputView>(R.id.doc_number).editText?.text?.clear()
                requireView().findViewById<FormInputView>(R.id.doc_number).clearError()
            }
        }

        (activity as? SelectionCallbacks)?.setLoading(false)
    }

    /**
     * Receives the dialog's pick, stores it, and shows its middleName across two lines in the
     * search field.
     */
    override fun onAddress(passenger: PassengerInfo) {
        setSearchForm(passenger)
        requireView().findViewById<FormInputView>(R.id.search_results).text = passenger.middleName.orEmpty()
        requireView().findViewById<FormInputView>(R.id.search_results).lines = 2
    }

    private fun setSearchForm(passenger: PassengerInfo) {
        // The form value is set before onSearchFormChanged, so the view model sees the new
        // passenger when it reacts.
        viewModel.searchForm.value = passenger
        viewModel.onSearchFormChanged(passenger)
    }

    private fun setAddressLine(payment: Address3?) {
        // A null address leaves both the field and the query unchanged. Otherwise the query is set
        // explicitly, not left to the text listener.
        payment?.let {
            requireView().findViewById<ValidatedInputView>(R.id.address).setText(it.line1)
            viewModel.setSearchQuery(it.line1)
        }
    }

    private fun validateInput(text: String) {
        // An empty or unfilled document number marks the field in error; any accepted text clears
        // the error.
        if (!viewModel.validator.isFilledInput(text)) {
            requireView().findViewById<FormInputView>(R.id.doc_number).showError()
        } else {
            requireView().findViewById<FormInputView>(R.id.doc_number).clearError()
        }
    }

    private fun validatePhoneNumber(phoneView: PhoneNumberView) {
        val number = phoneView.findViewById<MaxLengthEditText>(R.id.phone_number).text.toString()
        val countryCode = phoneView.findViewById<AutoCompleteTextView>(R.id.country_picker).text.toString()
        val phone = PhoneNumber(countryCode, number, PhoneType.MOBILE)
        // The number is built from the picker text and the number field only. An invalid pair
        // marks the view in error and returns before the drawable reset.
        if (!viewModel.validator.isValidContactDetails(phone, phone.countryCode)) {
            phoneView.showError("")
            return
        }
        phoneView.showError(null)
        // A valid number clears the error and removes every compound drawable from the number
        // field.
        phoneView.findViewById<MaxLengthEditText>(R.id.phone_number)
            .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
    }

    /**
     * FIRST mode shows the click target that opens the search and hides the free-text address.
     */
    private fun showResults() {
        requireView().findViewById<ClickTargetView>(R.id.choose_address).isVisible = true
        requireView().findViewById<ValidatedInputView>(R.id.address).isVisible = false
    }

    private fun showInput() {
        requireView().findViewById<ValidatedInputView>(R.id.address).isVisible = true
        requireView().findViewById<ClickTargetView>(R.id.choose_address).isVisible = false
    }

    /**
     * A null address or phone leaves those views untouched, but the document field is always
     * rewritten, becoming empty when contact or its name is null.
     */
    private fun updateFields(address: Address3?, contact: ContactModel?) {
        address?.let { address ->
            AddressFormatter.toAddress(address).let {
                requireView().findViewById<FormInputView>(R.id.search_results)
                    .text = it.middleName.orEmpty()

                setSearchForm(it)
            }
        }
        contact?.phone?.let { phone ->
            requireView().findViewById<PhoneNumberView>(R.id.phone_number_view)
                .setHasAreaCode(false)
            requireView().findViewById<PhoneNumberView>(R.id.phone_number_view)
                .setCountryCode(
                    phone.countryCode.let { code ->
                        when {
                            // The saved code may carry a plus sign: "+61" becomes "61" and "61"
                            // stays as it is, which matches the digits-only form the phone handler
                            // parses.
                            code.startsWith("+") -> code.substring(1)
                            else -> code
                        }
                    },
                )

            requireView().findViewById<PhoneNumberView>(R.id.phone_number_view)
                .setPhoneNumber(phone.number)
        }
        requireView().findViewById<FormInputView>(R.id.doc_number)
            .text = contact?.name.orEmpty()
    }

    private fun launchAddressSearch() {
        // Nothing opens without a context or activity. ConnectivityGuard runs the block only when
        // its check passes, and the dialog is limited to AU with the tag "search_address".
        context?.let { ctx ->
            ConnectivityGuard.showIfOffline(ctx) {
                activity?.supportFragmentManager?.let { fm ->
                    AddressFormDialog<PlaceSuggestion>(
                        this,
                        this,
                        searchHint = "Enter address to search",
                        errorHandler = { ReporterDelegate.delegate?.onError(it) },
                        countryCode = "AU",
                    ).show(fm, "search_address")
                }
            }
        }
    }

    companion object {
        /**
         * The page number comes from the INTENDED_ADDRESS stage and is reported to the host when
         * the view is created.
         */
        val pageNumber = ApplicationStage.INTENDED_ADDRESS.pageNumber

        /**
         * Gives code that holds only a fragment reference a static way to open the search, while
         * the instance method stays private.
         */
        @JvmStatic
        fun launchAddressSearch(fragment: IntendedAddressFragment) = fragment.launchAddressSearch()
    }
}

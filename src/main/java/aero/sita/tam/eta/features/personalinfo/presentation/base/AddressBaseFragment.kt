/*
 * Builds a contact and address form on top of a shared ContactViewModel. Subclasses supply how
 * phones, the address and the other-phones control are shown. onViewCreated wires the view model's
 * LiveData streams into three PhoneNumberView fields: mobile, home and office. onResume attaches
 * listeners that validate each field as the user types and write the result back through putPhone,
 * which can come back through phonesMap. Address search opens a dialog that reports its choice to
 * onAddress, which goes through displayAddress. Text listeners are attached once per view, using a
 * flag that onDestroyView clears.
 */
package aero.sita.tam.eta.features.personalinfo.presentation.base

import aero.sita.android.core.di.AutoInjectFragment
import android.os.Bundle
import android.view.View
import android.widget.Button
import app.core.AddressBackClickListener
import app.core.AddressFormDialog
import app.core.AddressListener
import app.core.AddressSelection
import app.core.ConnectivityGuard
import app.core.ContactViewModel
import app.core.CountryInfo
import app.core.CountryProvider
import app.core.CountryRuleKey
import app.core.CountryRules
import app.core.DeclarationLookup
import app.core.FormInputView
import javax.inject.Inject
import app.core.PassengerInfo
import app.core.PhoneNumberView
import app.core.PhoneType
import app.core.PlaceSuggestion
import app.core.ReporterDelegate
import app.core.ValuePair
import au.gov.homeaffairs.eta.R

/**
 * The fragment passes itself to the search dialog as both the AddressListener and the
 * CountryProvider, so the dialog's results and country list both come from this class.
 */
abstract class AddressBaseFragment : AutoInjectFragment(R.layout.fragment_altavo_package_pick),
    AddressListener, CountryProvider {



    /**
     * This is read in getCountries before the country rules are returned, so it must be injected
     * before the search dialog asks for countries.
     */
    @Inject
    lateinit var countryProvider: DeclarationLookup

    /**
     * onResume can run many times for the same view, and addTextChangeListener adds a listener
     * rather than replacing one. This flag stops duplicate listeners, each of which would call
     * putPhone on every keystroke.
     */
    private var phoneListenersAdded = false


    /**
     * This receives each emission of viewModel.phoneList.
     */
    abstract fun showPhoneNumbers(phones: List<AddressSelection>)

    abstract fun showAddress(address: PassengerInfo)

    /**
     * This is driven by viewModel.canSave, so the control is visible only while canSave is true.
     */
    abstract fun setOtherPhonesVisible(visible: Boolean)

    abstract val viewModel: ContactViewModel

    companion object {
        /**
         * The fragment's own openAddressSearch is private, so this is the way to reach it from
         * outside the fragment.
         */
        @JvmStatic
        fun showAddressSearch(fragment: AddressBaseFragment) = fragment.openAddressSearch()

        /**
         * This runs on every mobileEnabled emission, whatever the value. It reveals the home and
         * office fields and hides the add button, so repeated calls leave the same state.
         */
        fun showPhoneFields(fragment: AddressBaseFragment) {
            fragment.requireView().findViewById<PhoneNumberView>(R.id.number_tv_home_number).apply {
                visibility = View.VISIBLE
            }
            fragment.requireView().findViewById<PhoneNumberView>(R.id.office_number_field).apply {
                visibility = View.VISIBLE
            }
            fragment.requireView().findViewById<Button>(R.id.add_other_phones_btn).apply {
                visibility = View.GONE
            }
        }

        /**
         * The mobile field is validated with validateAll set to true, so even an empty mobile
         * entry goes to isValidPhone. If it fails, the number icon is shown; otherwise the error
         * and every compound drawable are cleared.
         */
        fun submitField(fragment: AddressBaseFragment, phoneView: PhoneNumberView) {
            val valid = fragment.validateContactFields(phoneView, true)
            if (!valid) {
                phoneView.showNumberIcon()
                return
            } else {
                phoneView.showError(null)
                phoneView.number.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        }

        /**
         * AddressSelection fields map as follows: line goes to area code, details to country
         * calling code, and displayName to the number. The calling code is always set. Area code
         * and number are set only when non-null, so a null leaves the text the field already
         * shows.
         */
        private fun bindPhoneNumber(
            phone: AddressSelection,
            phoneView: PhoneNumberView
        ) {
            val areaCode = phone.line
            val countryCode = phone.details
            val phoneNumber = phone.displayName
            val selectedByUser = phone.selected
            phoneView.countrySelectedByUser = selectedByUser
            phoneView.setCountryCallingCode(countryCode)
            areaCode?.let {
                phoneView.setAreaCode(areaCode)
            }

            phoneNumber?.let {
                phoneView.setPhoneNumber(it)
            }

        }
    }

    /**
     * Each observer is tied to viewLifecycleOwner, so it stops when the view is destroyed and is
     * registered again for each new view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.phoneList.observe(viewLifecycleOwner) {
            showPhoneNumbers(it)
        }

        viewModel.phonesMap.observe(viewLifecycleOwner) {
            updatePhoneNumbers(it)
        }

        viewModel.selection.observe(viewLifecycleOwner) { address ->
            address?.let { displayAddress(it) }
        }

        // A country from the view model only fills fields the user has not claimed. For example,
        // once a mobile number is typed, countrySelectedByUser is true and this change skips that
        // field. The home and office fields are updated only after showPhoneFields has made the
        // home field visible.
        viewModel.selectedCountry.observe(viewLifecycleOwner) { country ->
            country?.let { country ->
                val phoneField = requireView().findViewById<PhoneNumberView>(R.id.number_tv_mobile)
                if (!phoneField.countrySelectedByUser) {
                    phoneField.setCountryCallingCode(country)
                }

                if (requireView().findViewById<PhoneNumberView>(R.id.number_tv_home_number)
                        .getVisibility() == View.VISIBLE
                ) {
                    val phoneField2 =
                        requireView().findViewById<PhoneNumberView>(R.id.office_number_field)
                    if (!phoneField2.countrySelectedByUser) {
                        phoneField2.setCountryCallingCode(country)
                    }

                    val phoneField3 = requireView().findViewById<PhoneNumberView>(
                        R.id.number_tv_home_number
                    )
                    if (!phoneField3.countrySelectedByUser) {
                        phoneField3.setCountryCallingCode(country)
                    }
                }
            }
        }

        // All three fields get the same country list, so a user can choose any of these countries
        // in every field.
        viewModel.countries.observe(viewLifecycleOwner) {
            val countries: List<CountryInfo> = it
            val phoneField = requireView().findViewById<PhoneNumberView>(R.id.number_tv_mobile)
            phoneField.setAvailableCountries(countries)

            val homePhoneField =
                requireView().findViewById<PhoneNumberView>(R.id.number_tv_home_number)
            homePhoneField.setAvailableCountries(countries)

            val officePhoneField =
                requireView().findViewById<PhoneNumberView>(R.id.office_number_field)
            officePhoneField.setAvailableCountries(countries)
        }
        viewModel.mobileEnabled.observe(viewLifecycleOwner) { allEnabled ->
            showPhoneFields(this)
        }

        viewModel.canSave.observe(viewLifecycleOwner) { canSave ->
            setOtherPhonesVisible(canSave)
        }

    }

    /**
     * Each phone type is optional in the map. A missing key leaves that field untouched rather
     * than clearing it.
     */
    fun updatePhoneNumbers(phones: MutableMap<PhoneType, AddressSelection>) {

        phones.get(PhoneType.MOBILE)?.let {
            val phoneField = requireView().findViewById<PhoneNumberView>(R.id.number_tv_mobile)
            bindPhoneNumber(it, phoneField)
        }

        phones.get(PhoneType.BUSINESS)?.let {
            val phoneField =
                requireView().findViewById<PhoneNumberView>(R.id.office_number_field)
            bindPhoneNumber(it, phoneField)
        }

        phones.get(PhoneType.HOME)?.let {
            val phoneField =
                requireView().findViewById<PhoneNumberView>(R.id.number_tv_home_number)
            bindPhoneNumber(it, phoneField)
        }
    }

    override fun getCountries(): List<ValuePair> {
        // Fails if the provider has not been injected yet
        countryProvider
        return CountryRules.getRules(CountryRuleKey.COUNTRY_AS_LOCATION)
    }


    override fun onAddress(userSelection: PassengerInfo) {
        displayAddress(userSelection)
    }

    /**
     * The place is stored in the view model before the subclass draws it. After that, fivFirstName
     * shows the middleName, or an empty string when it is null, across two lines.
     */
    protected fun displayAddress(userSelection: PassengerInfo) {
        viewModel.selectedPlace.value = userSelection
        showAddress(userSelection)
        requireView().findViewById<FormInputView>(R.id.fivFirstName).text = userSelection.middleName?: ""
        requireView().findViewById<FormInputView>(R.id.fivFirstName).lines = 2
    }

    override fun onResume() {
        super.onResume()
        // setOnClickListener replaces any earlier listener, so these two click handlers are safe
        // to set again on every resume, unlike the text listeners below.
        requireView().findViewById<FormInputView>(R.id.fivFirstName).setOnClickListener(AddressBackClickListener(this))

        requireView().findViewById<Button>(R.id.add_other_phones_btn).setOnClickListener {
            viewModel.mobileFlag.setValue(true)
        }

        // This skips adding text listeners again when the same view resumes.
        if (phoneListenersAdded) return
        phoneListenersAdded = true

        requireView().findViewById<PhoneNumberView>(R.id.number_tv_mobile)
            .addTextChangeListener {
                val phoneView = requireView().findViewById<PhoneNumberView>(R.id.number_tv_mobile)
                submitField(this, phoneView)

                val phoneNumber = phoneView.number.text.toString()
                val areaCode = phoneView.areaCode.text.toString()
                val line = phoneView.line.text.toString()
                val country = phoneView.selectedCountry
                val phone = AddressSelection(
                    PhoneType.MOBILE, phoneNumber, areaCode, line, country,
                    phoneNumber.isNullOrEmpty() == false
                )
                viewModel.putPhone(PhoneType.MOBILE, phone)
                // A non-empty number marks the country as chosen by the user, which blocks
                // automatic updates from selectedCountry. Clearing the number allows those updates
                // again.
                phoneView.countrySelectedByUser = phoneView.number.text.toString().isNotEmpty()
            }

        requireView().findViewById<PhoneNumberView>(R.id.number_tv_home_number)
            .addTextChangeListener {
                val phoneView =
                    requireView().findViewById<PhoneNumberView>(R.id.number_tv_home_number)
                // Home and office pass validateAll as false, so a field whose area code and number
                // are both blank counts as valid and shows no error.
                if (!validateContactFields(phoneView, false)) {
                    phoneView.showNumberIcon()
                } else {
                    phoneView.showError(null)
                    phoneView.number.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }

                val phoneNumber = phoneView.number.text.toString()
                val areaCode = phoneView.areaCode.text.toString()
                val line = phoneView.line.text.toString()
                val country = phoneView.selectedCountry
                val phone = AddressSelection(
                    PhoneType.HOME, phoneNumber, areaCode, line, country,
                    phoneNumber.isNullOrEmpty() == false
                )
                viewModel.putPhone(PhoneType.HOME, phone)
                phoneView.countrySelectedByUser = phoneView.number.text.toString().isNotEmpty()
            }

        requireView().findViewById<PhoneNumberView>(R.id.office_number_field)
            .addTextChangeListener {
                val phoneView = requireView().findViewById<PhoneNumberView>(R.id.office_number_field)
                if (!validateContactFields(phoneView, false)) {
                    phoneView.showNumberIcon()
                } else {
                    phoneView.showError(null)
                    phoneView.number.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }

                val phoneNumber = phoneView.number.text.toString()
                val areaCode = phoneView.areaCode.text.toString()
                val line = phoneView.line.text.toString()
                val country = phoneView.selectedCountry
                val phone = AddressSelection(
                    PhoneType.BUSINESS, phoneNumber, areaCode, line, country,
                    phoneNumber.isNullOrEmpty() == false
                )
                viewModel.putPhone(PhoneType.BUSINESS, phone)
                phoneView.countrySelectedByUser = phoneView.number.text.toString().isNotEmpty()
            }
    }

    /**
     * Nothing happens when the fragment has no context or no host activity. The dialog-opening
     * block is handed to ConnectivityGuard.showIfOffline, and the dialog is added under the tag
     * "search_address". Errors go to ReporterDelegate.delegate and are dropped when it is null.
     */
    private fun openAddressSearch() {
        this@AddressBaseFragment.context?.let { ctx ->
            ConnectivityGuard.showIfOffline(ctx) {
                val listener: AddressListener = this@AddressBaseFragment
                val provider: CountryProvider = this@AddressBaseFragment
                this@AddressBaseFragment.activity?.supportFragmentManager?.let { fm ->
                    AddressFormDialog<PlaceSuggestion>(
                        listener = listener,
                        countryProvider = provider,
                        searchHint = "Enter address to search",
                        errorHandler = { ex ->
                            ReporterDelegate.delegate?.onError(ex)
                        }
                    ).show(fm, "search_address")
                }
            }
        }
    }

    /**
     * Here is an example: with validateAll false, area code "" and number "", this returns true
     * without asking the view model. With area code "02" and number "", isValidPhone gets the
     * line, "02", "" and false.
     */
    private fun validateContactFields(phoneView: PhoneNumberView, validateAll: Boolean): Boolean {
        if (!validateAll && phoneView.areaCode.text.toString().isBlank() && phoneView.number.text.toString().isBlank()) {
            return true
        }
        val line = phoneView.line.text.toString()
        val areaCode = phoneView.areaCode.text.toString()
        val number = phoneView.number.text.toString()
        return viewModel.isValidPhone(line, areaCode, number, validateAll)
    }

    override fun onDestroyView() {
        // Clearing the flag lets the next view created for this fragment get its own text
        // listeners in onResume.
        phoneListenersAdded = false
        super.onDestroyView()
    }
}

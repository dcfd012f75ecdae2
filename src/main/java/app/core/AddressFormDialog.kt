/*
 * Shows a place-search dialog that switches to an address form with street, postcode, city, region
 * and country fields, either empty for manual entry or prefilled from a picked suggestion. Picking
 * a suggestion fetches place details through PlacesSearch.placesClient and fills the form
 * asynchronously, focusing the postcode and street fields when they are missing. Tapping the title
 * runs submitAddress, which validates every field through AddressValidator and marks each failing
 * one. Only when all checks pass does it hand an AddressDetails to the listener and dismiss. The
 * form views are lateinit and assigned in onViewCreated, so resetFields, selectPrediction and
 * submitAddress rely on that having run with a non-null context.
 */
package app.core

import aero.sita.mpclibrary.Nationality
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import com.google.android.gms.tasks.Task
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.android.material.textfield.TextInputLayout
import java.util.Arrays

/**
 * Generic over the suggestion type so the inherited search list binds items of T. A non-empty
 * countryCode locks the country picker to that country in resetFields and stops selectPrediction
 * from overwriting it.
 */
class AddressFormDialog<T : PlaceSuggestion>(
    var listener: AddressListener,
    var countryProvider: CountryProvider,
    override val searchHint: String? = null,
    override val errorHandler: ((TravelException) -> Unit)? = null,
    override val countryCode: String? = null
) : PlaceSearchDialog<T>(searchHint, errorHandler, countryCode, R.layout.search_dialog_layout_v2) {

    private lateinit var titleTextView: TextView
    /**
     * placeLayout (search) and addressEntryLayout (form) are switched by setManualEntryVisible so
     * that one is shown while the other is gone.
     */
    private lateinit var placeLayout: ViewGroup
    private lateinit var addressEntryLayout: ViewGroup
    private lateinit var backArrow: ImageView
    private lateinit var addressButton: TextView
    private lateinit var addressButtonText: TextView

    /**
     * Each TextInputLayout shows the error for the EditText paired with it; showFieldError,
     * clearFieldError and resetFields always treat a layout and its field together.
     */
    private lateinit var streetLayout: TextInputLayout
    private lateinit var streetEditText: EditText
    private lateinit var zipLayout: TextInputLayout
    private lateinit var zipEditText: EditText
    private lateinit var cityHint: TextView
    private lateinit var cityLayout: TextInputLayout
    private lateinit var cityEditText: EditText
    private lateinit var cityErrorText: TextView
    private lateinit var regionLayout: TextInputLayout
    private lateinit var regionEditText: EditText

    /**
     * Used only by submitAddress.
     */
    private var validator: AddressValidator = AddressFieldValidator(InputValidator2(RegexChecker()))

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        titleTextView = view.findViewById(R.id.title_text)
        placeLayout = view.findViewById(R.id.place_layout_container)
        addressEntryLayout = view.findViewById(R.id.address_form_layout_container)
        backArrow = view.findViewById(R.id.back_arrow)
        addressButton = view.findViewById(R.id.back_to_search_button)
        addressButtonText = view.findViewById(R.id.address_button_text)
        addressButton.setOnClickListener(ManualEntryClickListener(this))


        backArrow.setOnClickListener(HideManualEntryClickListener(this))

        // The form views are assigned only when a context exists at this point; the methods below
        // that use them need this block to have run.
        context?.let {
            streetLayout = view.findViewById(R.id.street_container)
            streetEditText = view.findViewById(R.id.street_edittext)
            // Street and postcode pass allowEmptyClear = false, so deleting their text down to
            // empty keeps a shown error. City and region clear on any edit, matching
            // submitAddress, which only validates them when they are non-empty.
            streetLayout.bindValidation(streetEditText, allowEmptyClear = false)

            zipLayout = view.findViewById(R.id.zip_container)
            zipEditText = view.findViewById(R.id.zip_edittext)
            zipLayout.bindValidation(zipEditText, allowEmptyClear = false)

            cityHint = view.findViewById(R.id.city_hint)

            cityLayout = view.findViewById(R.id.city_container)
            cityEditText = view.findViewById(R.id.city_edittext)
            cityLayout.bindValidation(cityEditText, allowEmptyClear = true)

            cityErrorText = view.findViewById(R.id.city_error)

            regionLayout = view.findViewById(R.id.region_container)
            regionEditText = view.findViewById(R.id.region_edittext)
            regionLayout.bindValidation(regionEditText, allowEmptyClear = true)


            val countryNationalityLayout = view.findViewById<NationalityPickerView>(R.id.country_nationality_layout)
            // Pairs go into Nationality in (first, second) order, the same order resetFields
            // matches on countryCode and selectPrediction builds as Nationality(code,
            // countryName).
            countryNationalityLayout.setAvailableCountries(countryProvider.getCountries().map { Nationality(it.first, it.second) })
            countryNationalityLayout.hint = getString(R.string.enter_country_hint)
            countryNationalityLayout.onFocusChangeListener = FocusActionListener(countryNationalityLayout)
        }

        // Tapping a search result opens the form and prefills it from that item.
        itemClickListener = object : ItemBinder<T> {
            override fun bindItem(item: T, position: Int) {
                selectPrediction(item)
            }
        }


        // Tapping the title is the submit action.
        titleTextView.setOnClickListener(SubmitAddressClickListener(this))

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.let {
            // The first element of the returned pair is used as the screen width in pixels.
            val (screenWidth, _) = DisplayUtils.getScreenSize(it)
            resizePanels(screenWidth)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        activity?.let {
            // screenWidthDp is in dp, so it is converted to pixels to match the width passed in
            // onActivityCreated.
            resizePanels(DisplayUtils.dpToPx(it, newConfig.screenWidthDp.toFloat()).toInt())
        }
    }

    /**
     * On layouts flagged by the boolean resource, both panels take 80% of the screen width.
     */
    private fun resizePanels(screenWidth: Int) {
        if (resources.getBoolean(R.bool.is_tablet) && activity != null) {
            val placePanel = view?.findViewById<ViewGroup>(R.id.place_layout_container)
            val entryPanel = view?.findViewById<ViewGroup>(R.id.address_form_layout_container)
            // Example: a 1200 px wide screen gives 960 px for each panel. When the flag is false,
            // the layout params are left untouched.
            val width = (screenWidth * 0.8).toFloat()

            val placeParams: ViewGroup.LayoutParams? = placePanel?.layoutParams
            placeParams?.width = width.toInt()
            // Reassigning layoutParams makes the view request a new layout; changing the width on
            // the params object alone would not.
            placePanel?.layoutParams = placeParams

            val entryParams: ViewGroup.LayoutParams? = entryPanel?.layoutParams
            entryParams?.width = width.toInt()
            entryPanel?.layoutParams = entryParams
        }
    }

    /**
     * Clears the field's error state as soon as the user edits it,
     * so stale error messages don't linger while the user corrects their input.
     *
     * @param field  the EditText inside the layout
     * @param allowEmptyClear whether the error is also cleared when the field becomes empty
     */
    private fun TextInputLayout.bindValidation(
        field: EditText?,
        allowEmptyClear: Boolean
    ) {

        field?.addTextChangedListener(TextChangeWatcher(null) {
            // With allowEmptyClear false, a change that leaves the field empty keeps the error,
            // while typing any character clears it.
            if (allowEmptyClear || it.isNotEmpty()) {

                clearFieldError(this, field)
            }
        })
    }


    /**
     * Empties all four text fields along with their errors and icons, then sets up the country
     * picker. A preset countryCode found in the provider list is selected and made read-only. With
     * no preset, the picker is shown blank with its hint. A preset code missing from the list
     * leaves the picker as it was.
     */
    private fun resetFields() {
        streetEditText.text?.clear()
        streetLayout.error = null
        streetLayout.isErrorEnabled = false
        streetEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

        zipEditText.text?.clear()
        zipLayout.error = null
        zipLayout.isErrorEnabled = false
        zipEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

        cityEditText.text?.clear()
        cityLayout.error = null
        cityLayout.isErrorEnabled = false
        cityEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

        regionEditText.text?.clear()
        regionLayout.error = null
        regionLayout.isErrorEnabled = false
        regionEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

        val countryNationalityView = view?.findViewById<NationalityPickerView>(R.id.country_nationality_layout)

        if (!countryCode.isNullOrEmpty()) {
            val nationality = countryProvider.getCountries().map { Nationality(it.first, it.second) }.firstOrNull { it.countryCode == countryCode }
            if (nationality != null) {
                countryNationalityView?.onNationalitySelected(nationality)
                countryNationalityView?.makeReadOnly()
            }
        } else {
            countryNationalityView?.selectedNationality = null
            countryNationalityView?.countryView?.text = ""
            countryNationalityView?.hintView?.visibility = View.VISIBLE
            countryNationalityView?.countryView?.visibility = View.GONE
            countryNationalityView?.flagView?.visibility = View.GONE

        }

    }

    private fun showFieldError(layout: TextInputLayout, field: EditText, @StringRes errorRes: Int) {
        layout.isErrorEnabled = true
        val fieldName = context?.getString(errorRes)
        // The field name from errorRes is formatted into validation_error_format; with no context,
        // both strings are null.
        layout.error = context?.getString(R.string.validation_error_format, fieldName)
        // The error icon goes in the end (right) drawable slot; clearFieldError removes it by
        // passing zeros.
        field.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error_circle, 0)
    }

    private fun clearFieldError(layout: TextInputLayout, field: EditText) {
        layout.error = null
        layout.isErrorEnabled = false
        field.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
    }

    private fun focusView(view: View) {
        view.requestFocus()
        showKeyboard(view)
    }


    private fun setManualEntryVisible(visible: Boolean) {
        // visible = true shows the form and hides the search panel.
        placeLayout.visibility =
            if (visible) View.GONE else View.VISIBLE
        addressEntryLayout.visibility =
            if (visible) View.VISIBLE else View.GONE
    }


    private fun switchToManualEntry() {
        searchInput.text

        addressButtonText.text =
            if (context != null) "Enter address manually" else null

        setManualEntryVisible(true)
        resetFields()
        // Clearing the fetched details means a manual submit takes the name from the street and
        // carries no country code.
        addressDetails = null
        streetEditText.requestFocus()
        showKeyboard(streetEditText)
    }


    private fun hideManualEntry() {
        setManualEntryVisible(false)
    }

    override fun onBackPressed() {
        // While the form is shown, back returns to the search panel instead of closing the dialog.
        if (addressEntryLayout.visibility == View.VISIBLE) {
            hideManualEntry()
            return
        }
        super.onBackPressed()
    }

    private fun onSearchError(e: TravelException) {
        // A failed place fetch returns to the search panel before showing the error.
        hideManualEntry()
        showError()
    }

    /**
     * Details of the last fetched place; submitAddress reads its name and countryCode from here.
     */
    private var addressDetails: AddressDetails? = null


    /**
     * Shows and resets the form at once, then fills it when the place fetch answers. Postcode is
     * handled before street, so when both are missing the street field ends up with focus.
     */
    private fun selectPrediction(item: T) {
        addressButtonText.text = if (context != null) "Confirm address" else null

        setManualEntryVisible(true)
        resetFields()

        val nationalityPickerView = view?.findViewById<NationalityPickerView>(R.id.country_nationality_layout)

        item.placeId?.let { placeId ->
            val onDetails = { details: AddressDetails ->

                addressDetails = details

                // Country: populate field; focus it if not already set
                if (countryCode.isNullOrEmpty()) {
                    val countryName = details.country
                    val code = details.countryCode ?: ""
                    if (countryName != null && nationalityPickerView != null) {
                        nationalityPickerView.onNationalitySelected(Nationality(code, countryName))
                    } else {
                        focusView(nationalityPickerView!!)
                    }
                }

                // Region — populate only
                details.region?.let { regionEditText.setText(it) }

                // City — populate only
                details.city?.let { cityEditText.setText(it) }

                // Postcode — focus if missing
                if (details.postcode != null) {
                    zipEditText.setText(details.postcode)
                } else {
                    focusView(zipEditText)
                }

                // Street — focus if missing
                if (details.street != null) {
                    streetEditText.setText(details.street)
                } else {
                    focusView(streetEditText)
                }

                // Country already chosen
                val countrySelectedElsewhere = nationalityPickerView?.selectedNationality != null

                if (countrySelectedElsewhere
                    && !zipEditText.text.isNullOrBlank()
                    && !streetEditText.text.isNullOrBlank()
                ) {
                    setKeyboardVisible(streetEditText, false)
                }
            }

            val onError = { error: TravelException ->
                onSearchError(error)
            }

            // Only these four place fields are requested; toAddressDetails works from them.
            val fields = arrayOf(
                Place.Field.ID,
                Place.Field.DISPLAY_NAME,
                Place.Field.FORMATTED_ADDRESS,
                Place.Field.ADDRESS_COMPONENTS
            )
            // The request carries PlacesSearch.sessionToken, so the fetch belongs to that Places
            // session.
            val request = FetchPlaceRequest.builder(placeId, Arrays.asList(*fields))
                .setSessionToken(PlacesSearch.sessionToken)
                .build()
            val client: PlacesClient? = PlacesSearch.placesClient
            val onResponse = { response: FetchPlaceResponse ->
                onDetails(PlacesSearch.toAddressDetails(response.place))
            }
            // If placesClient is null, the safe-call chain yields null and the message below is
            // reported through onError.
            val task: Task<FetchPlaceResponse>? = client?.fetchPlace(request)
                ?.addOnSuccessListener { PlacesSearch.handleFetchSuccess(onResponse, it) }
                ?.addOnFailureListener { PlacesSearch.handleFetchFailure(onError, it) }
            if (task == null) {
                PlacesSearch.reportMessage(onError, "Search client not initialized!")
            }
        }
    }

    /**
     * Checks run in order: country, city, region, postcode, street. Each failing check requests
     * focus, so the last failing field in that order keeps it.
     */
    private fun submitAddress() {

        val nationalityPickerView = view?.findViewById<NationalityPickerView>(R.id.country_nationality_layout)

        // Example: street "1 Main St", postcode "10115", city "Berlin", empty region and country
        // "Germany" give "1 Main St, \n10115 Berlin , Germany".
        val formattedAddress = buildString {
            append(streetEditText.text?.trim())
            append(", \n")
            append(zipEditText.text?.trim())
            append(" ")
            append(cityEditText.text?.trim())
            append(" ")
            append(regionEditText.text?.trim())
            append(", ")
            append(nationalityPickerView?.selectedNationality?.countryName?.trim())
        }

        // Fields are mapped as follows: firstName gets the fetched place name, or the street if
        // there is none; middleName gets the joined string; lastName the street; code the
        // postcode; phone the country name; nationality the fetched country code; email the city;
        // passport the region.
        val address = AddressDetails(
            firstName = addressDetails?.name ?: streetEditText.text.toString().trim(),
            middleName = formattedAddress,
            lastName = streetEditText.text.toString().trim(),
            code = zipEditText.text.toString().trim(),
            phone = nationalityPickerView?.selectedNationality?.countryName?.trim(),
            nationality = addressDetails?.countryCode,
            email = cityEditText.text.toString().trim(),
            passport = regionEditText.text.toString().trim()
        )

        var isValid = true

        val countryValid = validator.isValidCountry(nationalityPickerView?.selectedNationality?.countryName)
        if (!countryValid) {
            // An invalid country gets an error outline and an error icon on the picker, and the
            // keyboard is hidden.
            nationalityPickerView?.pickerContainer?.background =
                nationalityPickerView?.context?.getDrawable(R.drawable.field_outline_error)
            nationalityPickerView?.clearIcon?.setImageDrawable(
                nationalityPickerView?.context?.getDrawable(R.drawable.ic_error_circle)
            )
            nationalityPickerView?.clearIcon?.visibility = View.VISIBLE
            nationalityPickerView?.let { setKeyboardVisible(it, false) }
            isValid = false
        } else {
            nationalityPickerView?.clearError()
        }

        // City is optional and is validated only when non-empty; the cityHint is hidden while its
        // error is shown.
        if (cityEditText.text.isNotEmpty() && !validator.isValidCity(cityEditText.text.toString())) {
            showFieldError(cityLayout, cityEditText, R.string.validation_error_city)
            cityEditText.requestFocus()
            cityHint.visibility = View.GONE
            isValid = false
        } else {
            clearFieldError(cityLayout, cityEditText)
            cityHint.visibility = View.VISIBLE
        }

        // Region is likewise optional and validated only when non-empty.
        if (regionEditText.text.isNotEmpty() && !validator.isValidRegion(regionEditText.text.toString())) {
            showFieldError(regionLayout, regionEditText, R.string.validation_error_region)
            regionEditText.requestFocus()
            cityErrorText.visibility = View.GONE
            isValid = false
        } else {
            clearFieldError(regionLayout, regionEditText)
            cityErrorText.visibility = View.VISIBLE
        }

        // Postcode and street are always validated, so empty values also go through the validator.
        if (!validator.isValidPostcode(zipEditText.text.toString())) {
            showFieldError(zipLayout, zipEditText, R.string.validation_error_postcode)
            zipEditText.requestFocus()
            isValid = false
        } else {
            clearFieldError(zipLayout, zipEditText)
        }

        // A bad street does not change isValid, but the listener call sits in the else branch, so
        // submission is still blocked.
        if (!validator.isValidStreet(streetEditText.text.toString())) {
            showFieldError(streetLayout, streetEditText, R.string.validation_error_street)
            streetEditText.requestFocus()
        } else {
            clearFieldError(streetLayout, streetEditText)
            // The address is sent and the dialog dismissed only when the street and all earlier
            // checks pass.
            if (isValid) {
                listener.onAddress(address)
                dismiss()
            }
        }
    }

    /**
     * Static wrappers let code holding a dialog reference call these private methods.
     */
    companion object {
        @JvmStatic
        fun switchToManualEntry(dialog: AddressFormDialog<*>) = dialog.switchToManualEntry()

        @JvmStatic
        fun hideManualEntry(dialog: AddressFormDialog<*>) = dialog.hideManualEntry()

        @JvmStatic
        fun submitAddress(dialog: AddressFormDialog<*>) = dialog.submitAddress()

        @JvmStatic
        fun hideKeyboardIf(picker: NationalityPickerView, hasFocus: Boolean) {
            // Only gaining focus hides the keyboard; losing focus does nothing.
            if (hasFocus) {
                TextViewUtil.hideKeyboard(picker)
            }
        }
    }
}

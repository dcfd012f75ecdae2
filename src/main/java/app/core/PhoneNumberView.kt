/*
 * A compound form field for a phone number, made of a calling-code picker, an optional area-code
 * field, the number field, a label and an optional "not required" marker. XML attributes are read
 * once in init to set visibility, texts and text appearances. Tapping the picker field or its end
 * icon shows the PhoneCountryPickerDialog built by setAvailableCountries. The dialog calls back
 * onAction, which marks the choice as user-made and writes the calling prefix into the picker
 * field. The value setters cache what they write, and showError switches the error state of all
 * three inputs together.
 */
package app.core

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout

class PhoneNumberView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseFormView(context, attrs, defStyleAttr), ActionCallback {

    private val styledAttributes =
        context.theme.obtainStyledAttributes(attrs, R.styleable.PhoneNumberView, defStyleAttr, 0)
    /**
     * Set to true here only by onAction, which separates a pick in the dialog from
     * setCountryCallingCode calls in code. Nothing in this class resets it.
     */
    var countrySelectedByUser = false
    private var areaCodeVisible = false
    private var notRequired = false
    /**
     * Null until setAvailableCountries runs, and while it is null, openCountryPicker and
     * showCountryPicker do nothing.
     */
    private var countryPicker: PhoneCountryPickerDialog? = null
    private var label: String? = ""
    /**
     * Reads the companion default at construction, so changing that default affects only views
     * created afterwards.
     */
    private var labelAppearance: Int = defaultLabelAppearance
    private var hintAppearance: Int = defaultHintAppearance
    private var hint: String? = ""
    private var countryCode = ""
    var selectedCountry: CountryInfo? = null
        private set
    private var areaCodeText = ""
    private var phoneNumber = ""
    private var contentAppearance: Int = defaultContentAppearance
    /**
     * Looked up through findViewById on every access instead of being cached.
     */
    val number: MaxLengthEditText get() = findViewById(R.id.phone_number)
    val areaCode: MaxLengthEditText get() = findViewById(R.id.area_code_edittext)
    /** The calling code field. */
    val line: AutoCompleteTextView get() = findViewById(R.id.country_picker)

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.phone_number_view, this, true)
        // Each attribute is applied only when the XML sets it, so absent attributes leave the
        // fields and the inflated layout as they are.
        if (styledAttributes.hasValue(R.styleable.PhoneNumberView_hasAreaCode)) {
            setHasAreaCode(styledAttributes.getBoolean(R.styleable.PhoneNumberView_hasAreaCode, false))
        }
        if (styledAttributes.hasValue(R.styleable.PhoneNumberView_notRequired)) {
            setNotRequired(styledAttributes.getBoolean(R.styleable.PhoneNumberView_notRequired, false))
        }
        if (styledAttributes.hasValue(R.styleable.PhoneNumberView_label)) {
            setLabel(styledAttributes.getString(R.styleable.PhoneNumberView_label))
        }
        if (styledAttributes.hasValue(R.styleable.PhoneNumberView_hint)) {
            setHint(styledAttributes.getString(R.styleable.PhoneNumberView_hint))
        }
        if (styledAttributes.hasValue(R.styleable.PhoneNumberView_labelAppearance)) {
            labelAppearance =
                    styledAttributes.getResourceId(R.styleable.PhoneNumberView_labelAppearance, defaultLabelAppearance)
            findViewById<TextView>(R.id.phone_number_label).setTextAppearance(labelAppearance)
        }
        if (styledAttributes.hasValue(R.styleable.PhoneNumberView_hintAppearance)) {
            hintAppearance = styledAttributes.getResourceId(R.styleable.PhoneNumberView_hintAppearance, defaultHintAppearance)
            findViewById<MaxLengthEditText>(R.id.phone_number).setTextAppearance(hintAppearance)
        }
        if (styledAttributes.hasValue(R.styleable.PhoneNumberView_contentAppearance)) {
            contentAppearance = styledAttributes.getResourceId(R.styleable.PhoneNumberView_contentAppearance, defaultContentAppearance)
            findViewById<TextView>(R.id.country_code).setTextAppearance(contentAppearance)
            findViewById<TextView>(R.id.not_required).setTextAppearance(contentAppearance)
        }

        // The picker field and the dropdown's end icon both lead to the picker, and each listener
        // is given this view.
        findViewById<AutoCompleteTextView>(R.id.country_picker).setOnClickListener(OpenCountryPickerClickListener(this))
        findViewById<TextInputLayout>(R.id.country_picker_dropdown).setEndIconOnClickListener(ShowCountryPickerClickListener(this))
        // Released after the last attribute read, so styledAttributes must not be read again.
        styledAttributes.recycle()
    }

    fun setHasAreaCode(hasAreaCode: Boolean) {
        areaCodeVisible = hasAreaCode
        findViewById<TextInputLayout>(R.id.area_code).visibility = if (hasAreaCode) View.VISIBLE else View.GONE
    }

    fun setNotRequired(notRequired: Boolean) {
        this.notRequired = notRequired
        findViewById<TextView>(R.id.not_required).visibility = if (notRequired) View.VISIBLE else View.GONE
    }

    fun setLabel(label: String?) {
        this.label = label
        findViewById<TextView>(R.id.phone_number_label).text = label
    }

    fun setHint(hint: String?) {
        this.hint = hint
        findViewById<MaxLengthEditText>(R.id.phone_number).hint = hint ?: ""
    }

    fun setCountryCode(countryCode: String) {
        this.countryCode = countryCode
        // A blank code clears the field instead of formatting an empty prefix. For example, ""
        // gives empty text, while "44" fills the country_calling_code string with 44.
        if (countryCode.isNotBlank()) {
            findViewById<AutoCompleteTextView>(R.id.country_picker).setText(
                context.getString(
                    R.string.country_calling_code,
                    countryCode
                )
            )
        } else {
            findViewById<AutoCompleteTextView>(R.id.country_picker).text.clear()
        }
    }

    fun setCountryCallingCode(countryCallingCode: CountryInfo?) {
        // An equal country passed again changes nothing, so the field is not rewritten and its
        // text watchers do not fire. Passing null clears the selection, and the empty prefix then
        // clears the field.
        if (countryCallingCode != selectedCountry) {
            this.selectedCountry = countryCallingCode
            setCountryCode(countryCallingCode?.callingPrefix?.toString() ?: "")
        }
    }

    fun setAreaCode(areaCode: String) {
        // Comparing with the cached text skips setText when nothing changed, so text watchers are
        // not triggered again by a value that is already shown.
        if (areaCode != this.areaCodeText) {
            this.areaCodeText = areaCode
            findViewById<MaxLengthEditText>(R.id.area_code_edittext).setText(areaCode)
        }
    }

    fun setPhoneNumber(phoneNumber: String) {
        if (phoneNumber != this.phoneNumber) {
            this.phoneNumber = phoneNumber
            findViewById<MaxLengthEditText>(R.id.phone_number).setText(phoneNumber)
        }
    }

    fun setAvailableCountries(countries: List<CountryInfo>) {
        // Replaces any earlier dialog, and the list is serialised into the new dialog's arguments
        // at once.
        countryPicker = PhoneCountryPickerDialog.newInstance(countries)
    }

    /**
     * The same listener is attached to all three fields and receives the text of whichever field
     * changed.
     */
    fun addTextChangeListener(listener: (String) -> Unit) {
        findViewById<TextView>(R.id.phone_number).addTextChangedListener(TextChangedWatcher(listener))
        findViewById<TextView>(R.id.area_code_edittext).addTextChangedListener(TextChangedWatcher(listener))
        findViewById<TextView>(R.id.country_picker).addTextChangedListener(TextChangedWatcher(listener))
    }

    fun clear() {
        findViewById<AutoCompleteTextView>(R.id.country_picker).text.clear()
        findViewById<MaxLengthEditText>(R.id.phone_number).text?.clear()
        findViewById<MaxLengthEditText>(R.id.area_code_edittext).text?.clear()
        // showError(null) also brings back the "not required" marker when notRequired is set.
        showError(null)
        findViewById<MaxLengthEditText>(R.id.phone_number)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
    }

    fun showNumberIcon() {
        // The literal "number" goes through showError into the error string's argument, and the
        // info icon is placed at the end of the number field.
        context?.let {
            showError("number")
            findViewById<MaxLengthEditText>(R.id.phone_number)
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_info_icon, 0)
        }
    }

    /**
     * null turns errors off on all three inputs and restores the optional marker. Any other
     * message turns errors on for all three but shows text only under the number field.
     */
    fun showError(errorMessage: String?) {
        if (errorMessage == null) {
            findViewById<TextInputLayout>(R.id.phone_number_layout)
                    .isErrorEnabled = false
            findViewById<TextInputLayout>(R.id.phone_number_layout)
                    .error = null
            findViewById<TextInputLayout>(R.id.country_picker_dropdown)
                    .error = null
            findViewById<TextInputLayout>(R.id.country_picker_dropdown)
                    .isErrorEnabled = false
            findViewById<TextInputLayout>(R.id.area_code)
                    .error = null
            findViewById<TextInputLayout>(R.id.area_code)
                    .isErrorEnabled = false
            findViewById<View>(R.id.not_required)
                    .visibility = if (notRequired) View.VISIBLE else View.GONE
        } else {
            findViewById<TextInputLayout>(R.id.phone_number_layout)
                    .isErrorEnabled = true
            // A single space turns on the error styling of the picker and area-code fields without
            // giving them text of their own.
            findViewById<TextInputLayout>(R.id.country_picker_dropdown)
                    .error = " "
            findViewById<TextInputLayout>(R.id.country_picker_dropdown)
                    .isErrorEnabled = true
            findViewById<TextInputLayout>(R.id.area_code)
                    .error = " "
            findViewById<TextInputLayout>(R.id.area_code)
                    .isErrorEnabled = true
            findViewById<TextInputLayout>(R.id.phone_number_layout)
                    .error = context.getString(R.string.error, errorMessage)
            // Hidden while an error is shown; the null branch brings it back according to
            // notRequired.
            findViewById<View>(R.id.not_required)
                    .visibility = View.GONE
        }
    }

    /**
     * Called by the dialog after a pick. The flag is set before the update, so text watchers fired
     * through setCountryCode already see countrySelectedByUser as true, provided the country
     * actually changed.
     */
    override fun onAction(countryInfo: CountryInfo) {
        countrySelectedByUser = true
        setCountryCallingCode(countryInfo)
    }

    companion object {
        @JvmField
        var defaultLabelAppearance = R.style.AppText1
        @JvmField
        var defaultHintAppearance = R.style.TextStyle
        @JvmField
        var defaultContentAppearance = R.style.AppText1_kycBank

        @JvmStatic
        fun openCountryPicker(view: PhoneNumberView) {
            view.countryPicker?.show(view)
        }

        @JvmStatic
        fun showCountryPicker(view: PhoneNumberView) {
            view.countryPicker?.show(view)
        }
    }
}

/*
 * A compound phone input that combines a country code field, an optional area code field and a
 * number field. The label, hint, appearances, required flag and area code visibility are set from
 * XML attributes in init. Tapping the country code or the number layout's end icon opens a country
 * picker. Its choice returns through onCountrySelected, which sets countryCallingCode, and that in
 * turn writes the formatted code into its field. The getters for countryCode, areaCode and
 * phoneNumber read the live text, while their setters push values into the fields.
 */
package app.core

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.core.view.isVisible
import com.google.android.material.textfield.TextInputLayout

class PhoneNumberField @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : StyledView(context, attrs, defStyleAttr), CountrySelectionListener {

    /**
     * This stays null until setAvailableCountries is called. Until then, taps on the country code
     * or end icon do nothing.
     */
    private var countryPicker: CountryPickerDialogFragment? = null

    val labelView: TextView
    val countryCodeField: AutoCompleteTextView
    val countryCodeLayout: TextInputLayout
    val phoneNumberField: NoPasteEditText
    val phoneNumberLayout: TextInputLayout
    val areaCodeLayout: TextInputLayout
    val areaCodeField: NoPasteEditText
    val plusLabel: TextView
    val optionalLabel: TextView

    fun setAvailableCountries(countryCodes: List<Country>) {
        // Each call replaces the picker with a new one built from the given list.
        countryPicker = CountryPickerDialogFragment.newInstance(countryCodes)
    }

    fun addOnTextChangedListener(listener: (String) -> Unit) {
        // The same listener is attached to all three inputs, so it fires on a change in any of
        // them.
        phoneNumberField.afterTextChanged(listener)
        areaCodeField.afterTextChanged(listener)
        countryCodeField.afterTextChanged(listener)
    }

    /**
     * Clearing also resets every error and removes the error icon. Through setErrorMessage(null),
     * the optional label returns if the field is not required.
     */
    fun clear() {
        countryCodeField.text.clear()
        phoneNumberField.text?.clear()
        areaCodeField.text?.clear()
        setErrorMessage(null)
        phoneNumberField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
    }

    fun showInvalidNumber() {
        if (context != null) {
            setErrorMessage("number")
            phoneNumberField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error, 0)
        }
    }

    /**
     * Null clears the error state on all three layouts. Any other value shows the formatted
     * message only on the country code layout. A single-space error on the other two puts them in
     * error state without repeating the text. The optional label is hidden while an error shows.
     */
    fun setErrorMessage(error: String?) {
        if (error == null) {
            countryCodeLayout.isErrorEnabled = false
            countryCodeLayout.error = null

            phoneNumberLayout.error = null
            phoneNumberLayout.isErrorEnabled = false

            areaCodeLayout.error = null
            areaCodeLayout.isErrorEnabled = false

            optionalLabel.isVisible = isNotRequired
        } else {
            countryCodeLayout.isErrorEnabled = true
            phoneNumberLayout.error = " "
            phoneNumberLayout.isErrorEnabled = true
            areaCodeLayout.error = " "
            areaCodeLayout.isErrorEnabled = true
            countryCodeLayout.error = context.getString(R.string.validation_error_format, error)
            optionalLabel.isVisible = false
        }
    }

    var label: String? = ""
        set(value) {
            field = value
            labelView.text = value
        }
    var hint: String? = ""
        set(value) {
            field = value
            phoneNumberField.hint = value ?: ""
        }

    /**
     * Only a different country updates the code text, so reselecting the same country leaves the
     * field untouched. A null country clears the code field.
     */
    var countryCallingCode: Country? = null
        set(value) {
            if (value != field) {
                field = value
                // The prefix's string form goes through the country_code format. A missing prefix
                // becomes blank, which clears the field.
                countryCode = value?.callingPrefix?.toString() ?: ""
            }
        }

    /**
     * Set to true only when a country is chosen from the picker.
     */
    var isCountrySelectedByUser: Boolean = false

    /**
     * The setter shows the optional label whenever the field is not required.
     */
    var isNotRequired: Boolean = false
        set(value) {
            field = value
            optionalLabel.isVisible = value
        }

    /**
     * The setter shows or hides the area code input.
     */
    var hasAreaCode: Boolean = false
        set(value) {
            field = value
            areaCodeLayout.isVisible = value
        }

    /**
     * The getter ignores the backing field and returns the current text, including anything the
     * format added or the user typed. A blank value clears the field instead of formatting it.
     */
    var countryCode: String = ""
        get() = countryCodeField.text.toString()
        set(value) {
            field = value

            if (value.isNotBlank()) {
                countryCodeField.setText(context.getString(R.string.country_code, value))
            } else {
                countryCodeField.text.clear()
            }
        }

    var areaCode: String = ""
        get() = areaCodeField.text.toString()
        set(value) {
            // The check compares against the last value set here, not the live text. If the user
            // has edited the field, setting the same value again leaves their text unchanged.
            if (value != field) {
                field = value
                areaCodeField.setText(value)
            }
        }

    var phoneNumber: String = ""
        get() = phoneNumberField.text.toString()
        set(value) {
            // As with areaCode, the comparison uses the last value assigned through this property
            // rather than the field's current text.
            if (value != field) {
                field = value
                phoneNumberField.setText(value)
            }
        }

    /**
     * This is declared above init, so it is obtained before init reads it, and it is recycled at
     * the end of init.
     */
    private val styledAttributes: TypedArray =
        context.theme.obtainStyledAttributes(attrs, R.styleable.PhoneNumberField, defStyleAttr, 0)
    private var labelAppearanceRes: Int = defaultLabelAppearance
    private var textAppearanceRes: Int = defaultTextAppearance
    private var secondaryAppearanceRes: Int = defaultSecondaryAppearance
    init {
        val root = LayoutInflater.from(context).inflate(R.layout.phone_number_field, this, true)
        labelView = root.findViewById(R.id.label_view)
        countryCodeField = root.findViewById(R.id.country_code_field)
        countryCodeLayout = root.findViewById(R.id.country_code_text_input_layout)
        phoneNumberField = root.findViewById(R.id.phone_number_field)
        phoneNumberLayout = root.findViewById(R.id.phone_number_text_input_layout)
        areaCodeLayout = root.findViewById(R.id.area_code_text_input_layout)
        areaCodeField = root.findViewById(R.id.area_code_field)
        plusLabel = root.findViewById(R.id.plus_label)
        optionalLabel = root.findViewById(R.id.optional_label)

        // The inline attribute decides whether the area code input is shown.
        if (styledAttributes.hasValue(R.styleable.PhoneNumberField_android_inline)) {
            hasAreaCode =
                styledAttributes.getBoolean(R.styleable.PhoneNumberField_android_inline, false)
        }

        // The required attribute value is negated into isNotRequired, which shows the
        // optional label when it is false.
        if (styledAttributes.hasValue(R.styleable.PhoneNumberField_android_required)) {
            isNotRequired =
                !styledAttributes.getBoolean(R.styleable.PhoneNumberField_android_required, false)
        }

        if (styledAttributes.hasValue(R.styleable.PhoneNumberField_android_label)) {
            label = styledAttributes.getString(R.styleable.PhoneNumberField_android_label)
        }

        if (styledAttributes.hasValue(R.styleable.PhoneNumberField_android_hint)) {
            hint = styledAttributes.getString(R.styleable.PhoneNumberField_android_hint)
        }

        if (styledAttributes.hasValue(R.styleable.PhoneNumberField_android_labelAppearance)) {
            labelAppearanceRes = styledAttributes.getResourceId(
                R.styleable.PhoneNumberField_android_labelAppearance, defaultLabelAppearance
            )
            labelView.setTextAppearance(labelAppearanceRes)
        }

        if (styledAttributes.hasValue(R.styleable.PhoneNumberField_android_textAppearance)) {
            textAppearanceRes = styledAttributes.getResourceId(
                R.styleable.PhoneNumberField_android_textAppearance, defaultTextAppearance
            )
            phoneNumberField.setTextAppearance(textAppearanceRes)
        }

        if (styledAttributes.hasValue(R.styleable.PhoneNumberField_android_secondaryAppearance)) {
            secondaryAppearanceRes = styledAttributes.getResourceId(
                R.styleable.PhoneNumberField_android_secondaryAppearance, defaultSecondaryAppearance
            )
            plusLabel.setTextAppearance(secondaryAppearanceRes)
            optionalLabel.setTextAppearance(secondaryAppearanceRes)
        }

        // Both taps open the same picker and pass this view to it. The selection comes back
        // through onCountrySelected.
        countryCodeField.setOnClickListener { countryPicker?.showFrom(this) }
        phoneNumberLayout.setEndIconOnClickListener {
            countryPicker?.showFrom(this)
        }

        // Recycling comes after every attribute read in this block.
        styledAttributes.recycle()
    }

    override fun onCountrySelected(country: Country) {
        // The flag is set before the country changes. Anything reacting to the new code text
        // therefore already sees the choice as the user's.
        isCountrySelectedByUser = true
        countryCallingCode = country
    }

    /**
     * These are mutable JVM fields read at construction, so changes affect only views created
     * afterward.
     */
    companion object {
        @JvmField
        var defaultLabelAppearance: Int =
            R.style.TextAppearance_Bot_Pocket_Regular

        @JvmField
        var defaultTextAppearance: Int =
            R.style.TextAppearance_Bot_Pocket_Regular2

        @JvmField
        var defaultSecondaryAppearance: Int =
            R.style.TextAppearance_Bot_Pocket_Regular3
    }
}

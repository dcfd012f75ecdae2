/*
 * Shows a labelled, clickable container that displays either a hint or the chosen nationality's
 * name and flag. setAvailableCountries must run first, because it creates the dialog fragment that
 * openCountryPicker shows; without it the dialog is null and opening does nothing. The container's
 * click listener receives this view. Through NationalitySelectionListener, onNationalitySelected
 * stores the choice, updates the display and then calls the listener registered with
 * setOnCountryChanged. makeReadOnly and clearError switch the container between a read-only look
 * and the normal look, using the background and the clear icon's visibility.
 */
package app.core

import aero.sita.mpclibrary.Nationality

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

// This view is a field for picking a nationality.
class NationalityPickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : StyledView(context, attrs, defStyle), NationalitySelectionListener {
    /**
     * Used only during init and recycled at its end.
     */
    private val styledAttributes: TypedArray
    val labelView: TextView
    val hintView: TextView
    val countryView: TextView
    val flagView: ImageView
    val clearIcon: ImageView
    val pickerContainer: FormContainerView

    // The country selected by user.
    var selectedNationality: Nationality? = null
    /**
     * The "" initializers set only the backing fields; the TextViews keep the layout's text until
     * a setter runs.
     */
    var label: String? = ""
        set(value) {
            field = value
            labelView.text = value
        }
    var hint: String? = ""
        set(value) {
            field = value
            hintView.text = value
        }
    /**
     * Changes only the displayed text; selectedNationality stays as it was.
     */
    var country: String? = ""
        set(value) {
            field = value
            countryView.text = value
        }
    private var labelAppearanceId = defaultLabelAppearance
    private var countryAppearanceId = defaultHintAppearance

    // The dialog listing the available countries for picking.
    private var countryPickerDialog: CountryPickerAdaptiveDialogFragment? = null

    // used to notify the user of the picker's state change
    private var onCountryChanged: ((Nationality) -> Unit)? = null

    init {
        styledAttributes = context.theme.obtainStyledAttributes(attrs, R.styleable.NationalityPickerView, defStyle, 0)

        val view = LayoutInflater.from(context).inflate(R.layout.core_nationality_picker, this, true)
        labelView = view.findViewById(R.id.label)
        hintView = view.findViewById(R.id.hint)
        countryView = view.findViewById(R.id.country)
        flagView = view.findViewById(R.id.flag)
        clearIcon = view.findViewById(R.id.clear_icon)
        pickerContainer = view.findViewById(R.id.picker_container)

        // Label and hint change only when the attribute is present; otherwise the layout's text
        // stays.
        if (styledAttributes.hasValue(R.styleable.NationalityPickerView_passport_label)) {
            label = styledAttributes.getString(R.styleable.NationalityPickerView_passport_label)
        }

        if (styledAttributes.hasValue(R.styleable.NationalityPickerView_passport_hint)) {
            hint = styledAttributes.getString(R.styleable.NationalityPickerView_passport_hint)
        }

        // The appearance ids start at the defaults, but they are applied only when the attribute
        // is set, so an absent attribute leaves the layout's styling as it is.
        if (styledAttributes.hasValue(R.styleable.NationalityPickerView_android_labelTextAppearance)) {
            labelAppearanceId = styledAttributes.getResourceId(R.styleable.NationalityPickerView_android_labelTextAppearance, defaultLabelAppearance)
            labelView.setTextAppearance(labelAppearanceId)
        }

        if (styledAttributes.hasValue(R.styleable.NationalityPickerView_android_textAppearance)) {
            countryAppearanceId = styledAttributes.getResourceId(R.styleable.NationalityPickerView_android_textAppearance, defaultHintAppearance)
            countryView.setTextAppearance(countryAppearanceId)
        }

        pickerContainer.setOnClickListener(NationalityPickerClickListener(this))

        styledAttributes.recycle()
    }

    // The country picker dialog allows user to pick a country.
    // setAvailableCountries has to be called before this method.
    fun openCountryPicker() {
        // The anchor is reset on every open so the fragment manager is found from this view's
        // context.
        countryPickerDialog?.anchorView = this
        countryPickerDialog?.let {
            // A fragment that is already added is shown again by setting showsDialog rather than
            // by calling show a second time.
            if (it.isAdded) {
                it.showsDialog = true
            } else {
                // If no FragmentManager can be found from the context, nothing is shown.
                it.findFragmentManager(it.anchorView.context)?.also { fm ->
                    it.show(fm, "CountryPickerDialogFragment")
                }
            }
        }
    }

    // Captures changes to selected nationality.
    override fun onNationalitySelected(nationality: Nationality) {
        // The choice is stored and shown before the callback runs, so the callback sees the new
        // selectedNationality.
        selectedNationality = nationality
        setSelectCountry(nationality)
        onCountryChanged?.invoke(nationality)
    }

    // Displays the selected nationality if available.
    fun setSelectCountry(nationality: Nationality?) {
        // A non-null nationality shows its name and flag, hides the hint and also clears the error
        // state; null falls through to clearSelection.
        nationality?.let {
            countryView.text = it.countryName
            flagView.setImageDrawable(it.flag)
            hintView.visibility = View.GONE
            countryView.visibility = View.VISIBLE
            flagView.visibility = View.VISIBLE
            clearError()
        } ?: clearSelection()
    }

    // Call this method to clear selected country.
    fun clearSelection() {
        // Resets the value and restores the hint, but keeps the old flag drawable and does not
        // call onCountryChanged.
        selectedNationality = null
        countryView.text = ""
        hintView.visibility = View.VISIBLE
        countryView.visibility = View.GONE
        flagView.visibility = View.GONE
    }

    // Supply the countries to be displayed in the dialog.
    fun setAvailableCountries(countries: List<Nationality>) {
        // Each call builds a new dialog, and the field no longer refers to any earlier instance.
        countryPickerDialog = CountryPickerAdaptiveDialogFragment.newInstance(countries)
    }

    // set class function for listener to handle select country event
    fun setOnCountryChanged(function: (Nationality) -> Unit) {
        this.onCountryChanged = function
    }

    /**
     * Shows the country text and the clear icon, hides the hint and stops the container from
     * taking clicks or focus.
     */
    fun makeReadOnly() {
        countryView.apply {
            isClickable = false
            isFocusable = false
            isCursorVisible = false
            visibility = VISIBLE
        }
        hintView.visibility = GONE
        clearIcon.visibility = VISIBLE
        pickerContainer.apply {
            isClickable = false
            isFocusable = false
            background = context.getDrawable(R.drawable.rounded_bordered_box_white)
        }
    }

    /**
     * Restores the normal background and hides the clear icon, setting its image back to
     * arrow_down; a later makeReadOnly shows the icon again.
     */
    fun clearError() {
        pickerContainer.background = context.getDrawable(R.drawable.core_nationality_background)
        clearIcon.visibility = GONE
        clearIcon.setImageDrawable(context.getDrawable(R.drawable.arrow_down))
    }

    companion object{
        private var defaultLabelAppearance = R.style.TextAppearance_CoreLable
        private var defaultHintAppearance = R.style.TextAppearance_CoreLable_Text
    }
}

/*
 * Builds a labelled form text field from a merged layout and applies its XML attributes to the
 * inner edit text, label and description views. Each property setter stores its value and pushes
 * it to a child view when that view exists. The child views are only looked up in onFinishInflate,
 * so for views built in code the setters only store values until the edit text and label are
 * found. onFinishInflate reads the attributes in a fixed order through these setters, then
 * recycles the styled attributes. The error and editing helpers switch the layout's error state,
 * the trailing icon and the edit text's enabled state.
 */
package app.core

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout

class FormInputView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseFormView(context, attrs, defStyleAttr) {

    companion object {
        /**
         * These mutable defaults are read when an instance initialises, so changing them affects
         * only views constructed afterwards.
         */
        @JvmField
        var labelAppearanceDefault =
            R.style.TextAppearance_MaterialComponents_Body2
        @JvmField
        var textAppearanceDefault = R.style.TextAppearance_AppCompat_Subhead
        @JvmField
        var descriptionAppearanceDefault = R.style.TextAppearance_Material3_BodySmall
        @JvmField
        var defaultLines = 1
    }

    /**
     * Obtained at construction and read and recycled in onFinishInflate, or recycled in init when
     * there are no attributes, because the view is then built in code.
     */
    private val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.formInputView, defStyleAttr, 0)

    @JvmField
    var editText: MaxLengthEditText? = null
    private var labelView: TextView? = null

    var editId: Int = 0
        set(value) {
            field = value
            // Zero means no id is set and leaves the edit text's current id in place; the same
            // rule holds for labelId.
            if (value != 0) editText?.id = value
        }

    var labelId: Int = 0
        set(value) {
            field = value
            if (value != 0) labelView?.id = value
        }

    var inputType: Int = InputType.TYPE_CLASS_TEXT
        set(value) {
            field = value
            editText?.inputType = value
        }

    var maxLength: Int = 0
        set(value) {
            field = value
            editText?.setMaxLength(value)
        }

    /**
     * When lines is above 1, the setter overrides the edit text's input type with multi-line text
     * but keeps the stored inputType field. For example, with inputType set to a number type and
     * lines set to 3, the edit text accepts multi-line text, and setting lines back to 1 restores
     * the number type.
     */
    var lines: Int = defaultLines
        set(value) {
            field = value
            editText?.setLines(field)
            editText?.apply {
                if (value > 1) {
                    isSingleLine = false
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                } else {
                    isSingleLine = true
                    inputType = this@FormInputView.inputType
                }
            }
        }

    var editable: Boolean = true
        set(value) {
            field = value
            // isClickable stays true even when editing is off, so a listener from
            // setOnClickListener still fires on a field that cannot take focus.
            editText?.apply {
                isFocusable = value
                isCursorVisible = value
                isClickable = true
            }
        }

    var notRequired: Boolean = false
        set(value) {
            field = value
            findViewById<TextView>(R.id.not_required).visibility =
                if (value == true) VISIBLE else GONE
        }

    var label: String? = ""
        set(value) {
            field = value
            labelView?.text = value
        }

    var hint: String? = ""
        set(value) {
            field = value
            editText?.hint = value ?: ""
        }

    var text: String = ""
        set(value) {
            field = value
            editText?.setText(value)
        }

    var topDescription: String? = ""
        set(value) {
            field = value
            findViewById<TextView>(R.id.top_description).apply {
                // Null or blank text hides the description line, and any other text shows it;
                // bottomDescription follows the same rule.
                visibility = if (value.isNullOrBlank()) GONE else VISIBLE
            }
            findViewById<TextView>(R.id.top_description).text = value
        }

    var bottomDescription: String? = ""
        set(value) {
            field = value
            findViewById<TextView>(R.id.bottom_description).apply {
                visibility = if (value.isNullOrBlank()) GONE else VISIBLE
            }
            findViewById<TextView>(R.id.bottom_description).text = value
        }

    private var labelAppearance: Int = labelAppearanceDefault
    private var textAppearance: Int = textAppearanceDefault
    private var descriptionAppearance: Int = descriptionAppearanceDefault

    init {
        LayoutInflater.from(getContext())
            .inflate(R.layout.form_input_view, this, true)
        // editText is still null here, so only the TextInputLayout error is cleared and the
        // compound drawables are not touched.
        clearError()
        if (attrs == null) typedArray.recycle()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // These lookups must come first, because every setter called below reaches the child views
        // through these references.
        editText = findViewById(R.id.edit_text)
        labelView = findViewById(R.id.label)

        if (typedArray.hasValue(R.styleable.formInputView_editId)) {
            editId = typedArray.getResourceId(R.styleable.formInputView_editId, editId)
        }
        if (typedArray.hasValue(R.styleable.formInputView_labelId)) {
            labelId = typedArray.getResourceId(R.styleable.formInputView_labelId, labelId)
        }
        if (typedArray.hasValue(R.styleable.formInputView_notRequired)) {
            notRequired = typedArray.getBoolean(R.styleable.formInputView_notRequired, false)
        }
        if (typedArray.hasValue(R.styleable.formInputView_editable)) {
            editable = typedArray.getBoolean(R.styleable.formInputView_editable, true)
        }

        // inputType is read before lines, so when lines ends up 1 or less, the lines setter
        // restores the XML input type rather than plain text.
        inputType = typedArray.getInt(R.styleable.formInputView_inputType, InputType.TYPE_CLASS_TEXT)
        // A missing maxLength gives 0, which clears the length filter instead of limiting the
        // text.
        maxLength = typedArray.getInt(R.styleable.formInputView_maxLength, 0)

        if (typedArray.hasValue(R.styleable.formInputView_lines)) {
            lines = typedArray.getInteger(R.styleable.formInputView_lines, defaultLines)
        }

        if (typedArray.hasValue(R.styleable.formInputView_label)) {
            label = typedArray.getString(R.styleable.formInputView_label)
        }
        if (typedArray.hasValue(R.styleable.formInputView_hint)) {
            hint = typedArray.getString(R.styleable.formInputView_hint)
        }

        if (typedArray.hasValue(R.styleable.formInputView_labelAppearance)) {
            labelAppearance = typedArray.getResourceId(
                R.styleable.formInputView_labelAppearance,
                labelAppearanceDefault
            )
            labelView?.setTextAppearance(labelAppearance)
        }

        if (typedArray.hasValue(R.styleable.formInputView_textAppearance)) {
            textAppearance = typedArray.getResourceId(
                R.styleable.formInputView_textAppearance,
                textAppearanceDefault
            )
            editText?.setTextAppearance(textAppearance)
        }

        if (typedArray.hasValue(R.styleable.formInputView_top_description)) {
            topDescription = typedArray.getString(R.styleable.formInputView_top_description)
        }
        if (typedArray.hasValue(R.styleable.formInputView_bottom_description)) {
            bottomDescription = typedArray.getString(R.styleable.formInputView_bottom_description)
        }

        if (typedArray.hasValue(R.styleable.formInputView_description_appearance)) {
            descriptionAppearance = typedArray.getResourceId(
                R.styleable.formInputView_description_appearance,
                descriptionAppearanceDefault
            )
            findViewById<TextView>(R.id.top_description).setTextAppearance(descriptionAppearance)
            findViewById<TextView>(R.id.bottom_description).setTextAppearance(descriptionAppearance)
        }

        typedArray.recycle()
    }

    fun addTextChangedListener(listener: (String) -> Unit) {
        // The listener gets the new text as a String; the second argument to TextChangedWatcher is
        // passed as null.
        editText?.addTextChangedListener(TextChangedWatcher(listener, null))
    }

    /**
     * Click listeners go to the inner edit text, not to this container.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        editText?.setOnClickListener(listener)
    }

    fun showError() {
        findViewById<TextInputLayout>(R.id.layout).apply {
            isErrorEnabled = true
            // The current label is formatted into the error text, so a null or empty label shows
            // in the message as it is.
            error = context.getString(R.string.form_input_error, label)
        }

        editText?.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.drawable.ic_info_circle,
            0
        )
    }

    fun clearError() {
        findViewById<TextInputLayout>(R.id.layout).apply {
            error = null
            isErrorEnabled = false
        }

        editText?.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            0,
            0
        )
    }

    /**
     * Swaps in the frameless background and a trailing lock icon and disables the field;
     * enableEditing reverses all three steps.
     */
    fun disableEditing() {
        editText?.apply {
            background = context.getDrawable(R.drawable.bkng_joined_text_input_frameless)
            setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_lock,
                0
            )
            isEnabled = false
        }
    }

    fun enableEditing() {
        editText?.apply {
            background = context.getDrawable(R.drawable.bkng_framed_container_frameless)
            setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                0,
                0
            )
            isEnabled = true
        }
    }
}

/*
 * A composite form field that inflates a layout with a label, a text input inside a
 * TextInputLayout, and optional descriptions above and below it. Each property setter stores its
 * value and pushes it into the inner view once that view is known. The view references are looked
 * up only in onFinishInflate, which then reads the XML attributes and applies them through those
 * same setters. Separate methods switch the error, enabled and disabled states by changing the
 * error text, the end drawable and the background.
 */
package app.core

import android.content.Context
import android.content.res.TypedArray
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout

/**
 * This view can be used as an input filed.
 * It has a label and a description below or above the field.
 * The field can contain text data or digits & symbols.
 *
 * @property editId id assigned to the inner EditText
 * @property labelId unique id of the label TextView
 * @property intputType input type applied to the inner EditText
 * @property maxLength Max length of text
 * @property lines Number of lines in input. If the value is 1 or less,
 * view will be single line.
 * @property isEditable Flag defining possibility to change value
 * @property isNotRequired Flag defining compulsory of the value
 * @property label Headline
 * @property hint Input hint
 * @property text Current value
 * @property topDescription Description above the input field
 * @property bottomDescription Description below input field
 */
class InputField @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : StyledView(context, attrs, defStyleAttr) {
    /**
     * A value of 0 is stored but leaves the inner EditText's current id unchanged, so only a real
     * resource id replaces it.
     */
    var editId = 0
        set(value) {
            field = value
            if (value != 0) {
                editText?.id = value
            }
        }
    /**
     * Like editId, zero keeps the label's existing id.
     */
    var labelId = 0
        set(value) {
            field = value
            if (value != 0) {
                labelView?.id = value
            }
        }

    @JvmField
    var editText: NoPasteEditText? = null
    private var labelView: TextView? = null
    private var topDescriptionView: TextView? = null
    private var inputLayout: TextInputLayout? = null
    private var bottomDescriptionView: TextView? = null

    /**
     * Read during construction and held until onFinishInflate, which recycles it after reading
     * every attribute.
     */
    private val styledAttributes: TypedArray =
        context.theme.obtainStyledAttributes(attrs, R.styleable.InputField, defStyleAttr, 0)

    //Style ids
    private var labelAppearance = defaultLabelStyle
    private var textAppearance = defaultTextStyle
    private var descriptionAppearance = defaultDescriptionStyle

    //View settings
    var intputType = InputType.TYPE_CLASS_TEXT
        set(value) {
            field = value
            editText?.inputType = value
        }
    var maxLength = 0
        set(value) {
            field = value
            editText?.setMaxLength(value)
        }
    /**
     * Above 1 the field becomes multi-line and its input type is forced to multi-line text,
     * ignoring intputType; at 1 or less intputType is restored. For example, lines = 3 gives
     * TYPE_CLASS_TEXT or TYPE_TEXT_FLAG_MULTI_LINE, while lines = 1 gives intputType back.
     */
    var lines = defaultLines
        set(value) {
            field = value
            editText?.setLines(value)
            editText?.apply {
                if (value > 1) {
                    isSingleLine = false
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                } else {
                    isSingleLine = true
                    inputType = intputType
                }
            }
        }
    /**
     * Making the field not editable removes focus and the cursor but keeps it clickable, so a
     * listener set through setOnClickListener still fires.
     */
    var isEditable = true
        set(value) {
            field = value
            editText?.isFocusable = value
            editText?.isCursorVisible = value
            editText?.isClickable = true
        }
    var isNotRequired = false
        set(value) {
            field = value
            findViewById<View>(R.id.label_not_required).visibility = if (value) VISIBLE else GONE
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
    /**
     * The getter reads the live EditText content rather than the backing field, so it reflects
     * what the user typed.
     */
    var text: String = ""
        get() {
            return editText?.text.toString()
        }
        set(value) {
            field = value
            editText?.setText(value)
        }
    /**
     * The getter returns the view's text, not the stored value; a null or blank value, such as "
     * ", hides the view.
     */
    var topDescription: String? = ""
        get() {
            return topDescriptionView?.text.toString()
        }
        set(value) {
            field = value
            topDescriptionView?.visibility = if (value.isNullOrBlank()) GONE else VISIBLE
            topDescriptionView?.text = value
        }
    var bottomDescription: String? = ""
        get() {
            return bottomDescriptionView?.text.toString()
        }
        set(value) {
            field = value
            bottomDescriptionView?.visibility = if (value.isNullOrBlank()) GONE else VISIBLE
            bottomDescriptionView?.text = value
        }

    /**
     * The children already exist here because init inflated them during construction, so they can
     * be looked up by id before any attribute is applied.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        editText = findViewById(R.id.editText)
        inputLayout = findViewById(R.id.inputLayout)
        labelView = findViewById(R.id.labelView)
        topDescriptionView = findViewById(R.id.top_description)
        bottomDescriptionView = findViewById(R.id.bottom_description)
        // Only attributes present in XML override the defaults, except inputType and maxLength,
        // which are always applied, with TYPE_CLASS_TEXT and 0 as their fallbacks.
        if (styledAttributes.hasValue(R.styleable.InputField_editId)) {
            editId = styledAttributes.getResourceId(R.styleable.InputField_editId, editId)
        }
        if (styledAttributes.hasValue(R.styleable.InputField_labelId)) {
            labelId = styledAttributes.getResourceId(R.styleable.InputField_labelId, labelId)
        }

        if (styledAttributes.hasValue(R.styleable.InputField_notRequired))
            isNotRequired = styledAttributes.getBoolean(R.styleable.InputField_notRequired, false)
        if (styledAttributes.hasValue(R.styleable.InputField_editable))
            isEditable = styledAttributes.getBoolean(R.styleable.InputField_editable, true)
        // intputType is set before lines, so the single-line branch of the lines setter restores
        // the XML input type instead of the default.
        intputType = styledAttributes.getInt(R.styleable.InputField_inputType, InputType.TYPE_CLASS_TEXT)
        maxLength = styledAttributes.getInt(R.styleable.InputField_maxLength, 0)
        if (styledAttributes.hasValue(R.styleable.InputField_lines))
            lines = styledAttributes.getInteger(R.styleable.InputField_lines, defaultLines)

        if (styledAttributes.hasValue(R.styleable.InputField_label))
            label = styledAttributes.getString(R.styleable.InputField_label)
        if (styledAttributes.hasValue(R.styleable.InputField_hint))
            hint = styledAttributes.getString(R.styleable.InputField_hint)

        if (styledAttributes.hasValue(R.styleable.InputField_labelTextAppearance)) {
            labelAppearance = styledAttributes.getResourceId(12, defaultLabelStyle)
            labelView?.setTextAppearance(labelAppearance)
        }
        if (styledAttributes.hasValue(R.styleable.InputField_textAppearance)) {
            textAppearance = styledAttributes.getResourceId(7, defaultTextStyle)
            editText?.setTextAppearance(textAppearance)
        }
        if (styledAttributes.hasValue(R.styleable.InputField_topDescription))
            topDescription = styledAttributes.getString(R.styleable.InputField_topDescription)
        if (styledAttributes.hasValue(R.styleable.InputField_bottomDescription))
            bottomDescription = styledAttributes.getString(R.styleable.InputField_bottomDescription)
        if (styledAttributes.hasValue(R.styleable.InputField_descriptionTextAppearance)) {
            descriptionAppearance =
                styledAttributes.getResourceId(3, defaultDescriptionStyle)
            topDescriptionView?.setTextAppearance(descriptionAppearance)
            bottomDescriptionView?.setTextAppearance(descriptionAppearance)
        }
        // Recycling here means the attributes cannot be read again afterwards.
        styledAttributes.recycle()
    }

    /**
     * Each call adds another TextChangeWatcher to the EditText, and listeners added earlier stay
     * attached.
     */
    fun setOnTextChangedListener(listener: (String) -> Unit) {
        editText?.addTextChangedListener(TextChangeWatcher(listener, null))
    }

    /**
     * Clicks are registered on the inner EditText and not on this container, so taps that land
     * outside the input do not reach the listener.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        editText?.setOnClickListener(l)
    }

    /**
     * Runs after all the property initializers, so styledAttributes already holds the XML
     * attributes when the layout is inflated into this view.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.input_field, this, true)
        clearError()
    }

    /**
     * The error message is formatted with the current label, and an error icon is placed at the
     * end position of the input.
     */
    fun showError() {
        inputLayout?.isErrorEnabled = true
        inputLayout?.error = context.getString(R.string.error_field_input, label)
        editText?.setCompoundDrawablesWithIntrinsicBounds(
            0, 0,
            R.drawable.business_plus_edittext_button_error,
            0
        )
    }

    /**
     * Removing the compound drawables also clears a lock icon set by disable.
     */
    fun clearError() {
        inputLayout?.error = null
        inputLayout?.isErrorEnabled = false
        editText?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
    }

    /**
     * Disabling swaps in a grey background and a lock icon at the end position, replacing any
     * error icon.
     */
    fun disable() {
        editText?.background = context.getDrawable(R.drawable.business_plus_edittext_grey_bg)
        editText?.setCompoundDrawablesWithIntrinsicBounds(
            0, 0, R.drawable.business_plus_lock_icon, 0
        )
        editText?.isEnabled = false
    }

    /**
     * Restores the standard background and removes every compound drawable, including an error
     * icon from showError.
     */
    fun enable() {
        editText?.background = context.getDrawable(R.drawable.edit_text_background)
        editText?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        editText?.isEnabled = true
    }

    /**
     * These are mutable globals: a change affects only the instances created after it, because
     * each instance copies the defaults when it is constructed.
     */
    companion object {
        @JvmField
        var defaultLabelStyle = R.style.InputLabelTextStyle
        @JvmField
        var defaultTextStyle = R.style.InputTextStyle
        @JvmField
        var defaultDescriptionStyle = R.style.InputDescriptionTextStyle
        @JvmField
        var defaultLines: Int = 1
    }
}

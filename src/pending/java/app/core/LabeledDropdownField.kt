/*
 * Compound form view showing a label above an AutoCompleteTextView inside a TextInputLayout,
 * configured from XML attributes. init inflates a layout chosen by attribute, binds the three
 * views, then assigns each property so its setter pushes the value onto the views. Suggestions
 * come from an adapter that must be both a ListAdapter and Filterable, as AutoCompleteTextView
 * requires, and item clicks go to the listener set on the input.
 */
package app.core

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Filterable
import android.widget.ListAdapter
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout

class LabeledDropdownField @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseFormView(context, attrs, defStyleAttr) {

    private val typedArray = context.theme.obtainStyledAttributes(
        attrs,
        ResourceIds.Attr.labeledDropdownField,
        defStyleAttr,
        0
    )

    /**
     * Called by DropdownTextWatcher with the new text on each change it observes.
     */
    var onTextChanged: ((String) -> Unit)? = null
    /**
     * The setters below touch lateinit views; the initial values skip the setters, so nothing is
     * read before init binds the views.
     */
    var editId: Int = 0
        set(value) {
            field = value
            // Zero means no id, so the inflated view keeps its layout id.
            if (value != 0) inputView.id = value
        }
    var labelId: Int = 0
        set(value) {
            field = value
            if (value != 0) labelView.id = value
        }
    var label: String? = ""
        set(value) {
            field = value
            labelView.text = value
        }
    var hint: String? = ""
        set(value) {
            field = value
            inputView.hint = value ?: ""
        }
    var lines: Int = 1
        set(value) {
            field = value
            inputView.lines = value
            // One line turns on single-line mode; any other count, such as 3, sets that many lines
            // and turns it off.
            inputView.isSingleLine = value == 1
        }

    private var labelStyle: Int = defaultLabelStyle
    private var inputStyle: Int = defaultHintStyle

    private lateinit var labelView: TextView
    lateinit var inputView: AutoCompleteTextView
    private lateinit var textInputLayout: TextInputLayout
    private var layoutResId: Int = defaultLayout

    init {
        // A layoutResId attribute may swap the layout, but it must still contain views with the
        // ids labelView, inputView and textInputLayout looked up below.
        layoutResId = typedArray.getResourceId(ResourceIds.Attr.layoutResId, defaultLayout)
        LayoutInflater.from(context).inflate(layoutResId, this, true)

        labelView = findViewById(R.id.labelView)
        inputView = findViewById(R.id.inputView)
        textInputLayout = findViewById(R.id.textInputLayout)

        // Each tap on the input passes it to hideSoftKeyboard.
        inputView.setOnClickListener {
            hideSoftKeyboard(inputView)
        }

        if (typedArray.hasValue(ResourceIds.Attr.editId)) {
            val resId = typedArray.getResourceId(ResourceIds.Attr.editId, editId)
            editId = resId
        }
        if (typedArray.hasValue(ResourceIds.Attr.labelId)) {
            val resId = typedArray.getResourceId(ResourceIds.Attr.labelId, labelId)
            labelId = resId
        }

        label = typedArray.getString(ResourceIds.Attr.label) ?: ""
        hint = typedArray.getString(ResourceIds.Attr.hint) ?: ""

        labelStyle =
            typedArray.getResourceId(
                ResourceIds.Attr.labelStyle,
                defaultLabelStyle
            )
        labelView.setTextAppearance(labelStyle)
        inputStyle = typedArray.getResourceId(
            ResourceIds.Attr.inputStyle,
            defaultHintStyle
        )
        inputView.setTextAppearance(inputStyle)
        // Without the attribute the end icon defaults to the dropdown-menu mode.
        textInputLayout.endIconMode = typedArray.getInt(
            ResourceIds.Attr.endIconMode,
            TextInputLayout.END_ICON_DROPDOWN_MENU
        )
        lines =
            typedArray.getInt(ResourceIds.Attr.lines, 1)
        typedArray.recycle()
    }

    fun <T> setAdapter(
        dropdownThingsAdapter: T
    ) where T : ListAdapter, T : Filterable {
        inputView.setAdapter(dropdownThingsAdapter)
    }

    fun setOnItemClickListener(listener: AdapterView.OnItemClickListener) {
        inputView.onItemClickListener = listener
    }

    companion object {
        var defaultLabelStyle: Int = R.style.H3
        var defaultHintStyle: Int = R.style.Label
        var defaultLayout: Int = R.layout.view_labeled_dropdown_field
    }

    /**
     * Forwards each text change to the view's onTextChanged callback as a String; a null sequence
     * arrives as the text "null", since toString on a null reference gives that.
     */
    class DropdownTextWatcher(
        private val view: LabeledDropdownField
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // do nothing
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            view.onTextChanged?.invoke(s.toString())
        }

        override fun afterTextChanged(s: Editable?) {
            // do nothing
        }
    }
}

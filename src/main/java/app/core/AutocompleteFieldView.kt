/*
 * Wraps an AutoCompleteTextView inside a TextInputLayout, with a separate label TextView above it,
 * all inflated from a layout resource that an XML attribute may replace. Construction reads the
 * styled attributes once in init, pushes ids, label, hint, text appearances, end icon mode and
 * line count through the property setters, then recycles the TypedArray. The setters write
 * straight into the inflated child views, so inflation has to come before any of them runs.
 * Callers supply suggestions with setAdapter and react through the item click listener or through
 * onTextChanged, which TextChangeWatcher calls with the current text.
 */
package app.core

import android.content.Context
import android.content.res.TypedArray
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Filterable
import android.widget.ListAdapter
import android.widget.TextView
import androidx.annotation.IdRes

import com.google.android.material.textfield.TextInputLayout

// This view is a field for editing a simple String text field.
class AutocompleteFieldView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : StyledView(context, attrs, defStyle) {
    /**
     * Read only inside init and recycled at its end, so it must not be touched after construction.
     */
    private val styledAttributes: TypedArray
    /**
     * A non-zero value renames the inner AutoCompleteTextView so that lookups and saved state use
     * the caller's id, while zero records 0 and leaves the layout's own id in place.
     */
    @IdRes var editId:  Int = 0
        set(value) {
            field = value
            if(value != 0) {
                autoCompleteView.id = value
            }
        }
    // Invoked by TextChangeWatcher with the new text.
    var onTextChanged: ((String)->Unit)? = null
    @IdRes var labelId: Int = 0
        set(value) {
            field = value
            if(value != 0) {
                labelView.id = value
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
            // A null hint shows as empty text on the view while the property itself keeps null.
            autoCompleteView.hint = value ?: ""
        }
    private var labelAppearanceId = defaultLabelAppearance
    private var inputAppearanceId = defaultHintAppearance
    private var layout = defaultLayoutId
    /**
     * Only a value of 1 turns on single-line mode; for example, lines = 3 gives three visible rows
     * and allows line breaks.
     */
    var lines: Int = 1
        set(value) {
            field = value
            autoCompleteView.setLines(value)
            autoCompleteView.setSingleLine(value == 1)
        }


    private lateinit var labelView: TextView
    lateinit var autoCompleteView: AutoCompleteTextView
    private lateinit var inputLayout: TextInputLayout

    init {
        styledAttributes = context.theme.obtainStyledAttributes(attrs, R.styleable.AutocompleteFieldView, defStyle, 0)

        layout =  styledAttributes.getResourceId(R.styleable.AutocompleteFieldView_layout, defaultLayoutId)

        // With attachToRoot true, inflate returns this view, so the lookups search the new
        // children; the lateinit fields must be filled here before any setter below touches them.
        LayoutInflater.from(context).inflate(layout, this, true).also {
            labelView = it.findViewById(R.id.label)
            autoCompleteView = it.findViewById(R.id.auto_complete_edit)
            inputLayout = it.findViewById(R.id.input_layout)
        }.also {
            // Each tap on the field goes to HideKeyboardClickListener, which is given this whole
            // view rather than the inner text view.
            autoCompleteView.setOnClickListener(HideKeyboardClickListener(this))
        }

        // The hasValue guards keep the layout's own ids when the attributes are absent.
        if (styledAttributes.hasValue(R.styleable.AutocompleteFieldView_edit_id)) {
            editId = styledAttributes.getResourceId(R.styleable.AutocompleteFieldView_edit_id, editId)
        }
        if (styledAttributes.hasValue(R.styleable.AutocompleteFieldView_labelId)) {
            labelId = styledAttributes.getResourceId(R.styleable.AutocompleteFieldView_labelId, labelId)
        }

        // A missing label or hint attribute becomes an empty string, not null.
        label = styledAttributes.getString(R.styleable.AutocompleteFieldView_label) ?: ""
        hint = styledAttributes.getString(R.styleable.AutocompleteFieldView_hint) ?: ""

        labelAppearanceId = styledAttributes.getResourceId(R.styleable.AutocompleteFieldView_android_labelTextAppearance, defaultLabelAppearance)
        labelView.setTextAppearance(labelAppearanceId)

        inputAppearanceId = styledAttributes.getResourceId(R.styleable.AutocompleteFieldView_android_textAppearance, defaultHintAppearance)
        autoCompleteView.setTextAppearance(inputAppearanceId)

        // Without the attribute, the dropdown-menu end icon is used; any other integer is handed
        // unchanged to TextInputLayout.
        val endIconMode = styledAttributes.getInt(R.styleable.AutocompleteFieldView_android_endIconMode, TextInputLayout.END_ICON_DROPDOWN_MENU)
        inputLayout.endIconMode = endIconMode

        lines = styledAttributes.getInt(R.styleable.AutocompleteFieldView_text_lines, 1)

        // Every attribute read must happen before this recycle.
        styledAttributes.recycle()
    }

    fun setTextSilently(text: String) {
        // Passing false as the filter flag replaces the text without running the adapter's filter,
        // so the change opens no suggestion popup.
        autoCompleteView.setText(text, false)
    }

    /**
     * AutoCompleteTextView needs an adapter that is both a ListAdapter and Filterable, and the two
     * type bounds enforce this at compile time.
     */
    fun <T> setAdapter(adapter: T) where T: ListAdapter, T: Filterable {
        autoCompleteView.setAdapter(adapter)
    }

    fun setOnItemClickListener(listener: AdapterView.OnItemClickListener) {
        autoCompleteView.setOnItemClickListener(listener)
    }

    /**
     * Changes the background, puts arrow_down at the end side and disables input; nothing shown
     * here turns these back.
     */
    fun makeDisabled() {
        autoCompleteView.background = context.getDrawable(R.drawable.rounded_bordered_box_white)
        autoCompleteView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0)
        autoCompleteView.isEnabled = false
    }

    companion object {
        /**
         * Companion vars are shared by every instance, so changing one would alter the defaults
         * for all later instances.
         */
        private var defaultLayoutId = R.layout.core_autocomplete_input
        private var defaultLabelAppearance = R.style.TextAppearance_CoreLable
        private var defaultHintAppearance = R.style.TextAppearance_CoreLable_Text

        @JvmStatic
        fun hideKeyboard(field: AutocompleteFieldView) = TextViewUtil.hideKeyboard(field.autoCompleteView)
    }

    /**
     * Forwards each text change as a String to the owner's onTextChanged callback and ignores the
     * before and after events.
     */
    class TextChangeWatcher(private val owner: AutocompleteFieldView) : TextWatcher {
            override fun afterTextChanged(s: Editable?){}

            override fun beforeTextChanged( s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged( s: CharSequence?, start: Int, before: Int, count: Int) {
                owner.onTextChanged?.invoke(s.toString())
            }
        }
}

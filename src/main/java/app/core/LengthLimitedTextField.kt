/*
 * A compound text field that inflates its own layout holding an edit text, an input layout and a
 * counter label. Its hint, id, text appearance and length bounds come from XML attributes, which
 * are read once in init. Every text change refreshes the counter, which shows either the
 * characters remaining or the characters over the limit. The activated state marks overflow.
 * isValid checks the same bounds. showError and clearError swap the counter for an error message
 * on the input layout and back.
 */
package app.core

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.TextView
import androidx.core.view.isVisible
import com.google.android.material.textfield.TextInputLayout
import kotlin.math.abs

class LengthLimitedTextField @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : StyledView(context, attrs, defStyleAttr) {
    /**
     * This is obtained during construction and recycled at the end of init, so it may only be read
     * inside init.
     */
    private val styledAttributes: TypedArray =
        context.theme.obtainStyledAttributes(attrs, R.styleable.LengthLimitedTextField, defStyleAttr, 0)
    private var textAppearanceRes: Int = defaultTextAppearance

    /**
     * The setter writes through to the edit text, and a null hint is shown as empty. The initial
     * "" is stored without running the setter, before editText is assigned.
     */
    var hint: String? = ""
        set(value) {
            field = value
            editText.hint = value ?: ""
        }

    private var counterText: String? = ""

    private var maxLength = defaultMaxLength

    private var minLength = 0

    val editText: NoPasteEditText
    private val inputLayout: TextInputLayout
    private val counterView: TextView

    /**
     * Zero means no id, so the edit text keeps its existing id.
     */
    var editId = 0
        set(value) {
            field = value
            if (value != 0) {
                editText.id = value
            }
        }

    fun getText() = editText.text.toString()

    fun setText(text: String) {
        editText.setText(text)
    }

    private fun setCounterText(counterText: String?) {
        this.counterText = counterText
        val textVisible = !counterText.isNullOrBlank()
        counterView.isVisible = textVisible
        counterView.text = counterText
    }

    /**
     * Both bounds are inclusive. With min 0 and max 100, lengths 0 to 100 are valid and 101 is
     * not.
     */
    fun isValid() = getText().length in minLength..maxLength

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.length_limited_text_field, this, true)
        editText = root.findViewById(R.id.edit_text)
        inputLayout = root.findViewById(R.id.text_input_layout)
        counterView = root.findViewById(R.id.counter_view)

        if (styledAttributes.hasValue(R.styleable.LengthLimitedTextField_android_editId)) {
            editId =
                styledAttributes.getResourceId(R.styleable.LengthLimitedTextField_android_editId, editId)
        }

        // TypedArray.getString returns null when the attribute is absent, and the hint setter
        // turns that into an empty hint.
        hint = styledAttributes.getString(R.styleable.LengthLimitedTextField_android_hint)

        if (styledAttributes.hasValue(R.styleable.LengthLimitedTextField_android_textAppearance)) {
            textAppearanceRes = styledAttributes.getResourceId(
                R.styleable.LengthLimitedTextField_android_textAppearance, defaultTextAppearance
            )
            editText.setTextAppearance(textAppearanceRes)
        }

        // The bounds are read after the views are set up but before the first counter update, so
        // that update uses the XML values.
        minLength = styledAttributes.getInt(R.styleable.LengthLimitedTextField_android_minLength, 0)

        maxLength = styledAttributes.getInt(
            R.styleable.LengthLimitedTextField_android_maxLength, defaultMaxLength
        )

        // This runs once so the counter is correct before any typing. The watcher then refreshes
        // it after every change.
        updateCounter()
        editText.addTextWatcher { updateCounter() }


        // Keeps the parent from intercepting touches while the field is touched, so the field can scroll its text
        editText.setOnTouchListener { v, event ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            // Masking removes the pointer-index bits from the action. On lift, the parent may
            // intercept touches again. Returning false lets the edit text handle the event as
            // usual.
            if (event.action and MotionEvent.ACTION_MASK == MotionEvent.ACTION_UP) {
                v.parent.requestDisallowInterceptTouchEvent(false)
            }
            false
        }

        // Recycling must come last, because every attribute read above uses this array.
        styledAttributes.recycle()
    }

    private fun updateCounter() {
        // abs gives the distance on either side of the limit. With max 100, 90 characters shows 10
        // remaining and 105 shows 5 over.
        val remaining = abs(maxLength - getText().length)
        if (getText().length > maxLength) {
            // The activated state lets state-aware drawables and colors on both views mark the
            // overflow.
            editText.isActivated = true
            counterView.isActivated = true
            setCounterText(context.getString(R.string.counter_label_overflow, remaining))
        } else {
            editText.isActivated = false
            counterView.isActivated = false
            setCounterText(context.getString(R.string.counter_label_remaining, remaining))
        }
    }

    fun addOnTextChangedListener(listener: (String) -> Unit) {
        // The counter is refreshed before the listener receives the new text.
        editText.addTextWatcher { txt ->
            updateCounter()
            listener(txt)
        }
    }

    /**
     * error is a string resource id. Its text is wrapped in the validation format and shown on the
     * input layout. The counter is hidden while the error is displayed.
     */
    fun showError(error: Int) {
        val errorText = context.getString(error)
        inputLayout.isErrorEnabled = true
        inputLayout.error = context.getString(R.string.validation_error_format, errorText)
        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error, 0)
        counterView.isVisible = false
    }


    fun clearError() {
        inputLayout.error = null
        inputLayout.isErrorEnabled = false
        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        // The counter is made visible again regardless of whether its text is blank.
        counterView.isVisible = true
    }

    /**
     * These mutable JVM fields are read when each view is constructed, so changing them affects
     * only views created afterward.
     */
    companion object {
        @JvmField
        var defaultTextAppearance: Int =
            R.style.TextAppearance_Bot_Pocket_Regular2
        @JvmField
        var defaultMaxLength: Int = 100
    }
}

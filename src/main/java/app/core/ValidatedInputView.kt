/*
 * Text input with a character counter and a validation error display. It inflates its layout,
 * optionally renames the inner EditText's id, applies hint, text appearance and length limits from
 * XML, then recycles the attribute array. Every lookup of the field goes through inputId, which
 * the editId setter keeps in step with the renamed id. The counter line under the field shows
 * remaining or excess characters and is refreshed on each text change once
 * setOnTextChangedListener is called; showErrorRes and clearError swap that counter for the
 * TextInputLayout error and back.
 */
package app.core

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import com.google.android.material.textfield.TextInputLayout
import kotlin.math.abs

class ValidatedInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseFormView(context, attrs, defStyleAttr) {

    private val styledAttributes =
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.ValidatedInputView,
            defStyleAttr,
            0
        )

    /**
     * Zero means no custom id; a non-zero value renames the inner EditText and moves inputId to
     * it, so later lookups still find the field. Its initializer does not run the setter.
     */
    var editId = 0
        set(value) {
            field = value
            if (value != 0) {
                findViewById<EditText>(inputId)?.apply {
                    id = value
                    inputId = value
                }
            }
        }

    private var inputId = R.id.input_et

    private var textAppearance: Int = defaultStyle
    var hint: String? = ""
        set(value) {
            field = value
            findViewById<EditText>(inputId).apply {
                // A null hint is shown as empty text while the property itself stays null.
                hint = value ?: ""
            }
        }

    private var errorText: String? = ""
    
    private var maxLength: Int = defaultMaxLength
    private var minLength: Int = 0


    init {
        LayoutInflater.from(context).inflate(R.layout.validated_input_layout, this, true)
        if (styledAttributes.hasValue(R.styleable.ValidatedInputView_editId)) {
            editId = styledAttributes.getResourceId(R.styleable.ValidatedInputView_editId, editId)
        }

        hint = styledAttributes.getString(R.styleable.ValidatedInputView_hint)

        if (styledAttributes.hasValue(R.styleable.ValidatedInputView_textAppearance)) {
            textAppearance =
                styledAttributes.getResourceId(2, defaultStyle)
            findViewById<EditText>(inputId).apply {
                setTextAppearance(textAppearance)
            }
        }

        minLength = styledAttributes.getInt(
            R.styleable.ValidatedInputView_minLength,
            0
        )

        maxLength = styledAttributes.getInt(
            R.styleable.ValidatedInputView_maxLength,
            defaultMaxLength
        )

        // Runs once while the field is still empty, so the counter first reads maxLength
        // remaining, for example 100.
        updateCounter()

        // While a finger is down on the field, parents may not intercept the gesture; ACTION_UP
        // releases that, and returning false lets the EditText handle the touch as usual.
        findViewById<MaxLengthEditText>(inputId).setOnTouchListener { v, event ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            if (event.action and MotionEvent.ACTION_MASK == MotionEvent.ACTION_UP) {
                v.parent.requestDisallowInterceptTouchEvent(false)
            }
            false
        }
        
        styledAttributes.recycle()
    }

    fun setText(text: String) {
        findViewById<MaxLengthEditText>(inputId).apply {
            setText(text)
        }
    }

    private fun showErrorText(text: String?) {
        errorText = text
        findViewById<TextView>(R.id.error_tv).apply {
            isVisible = !text.isNullOrBlank()
            this.text = text
        }
    }

    /**
     * Both bounds are inclusive: with minLength 2 and maxLength 100, lengths 2 through 100 pass.
     */
    fun isLengthValid(): Boolean {
        return minLength <= findViewById<EditText>(inputId).text.toString().length
                && maxLength >= findViewById<EditText>(inputId).text.toString().length
    }

    private fun updateCounter() {
        // diff is the remaining room when within the limit and the excess when over: a maximum of
        // 100 with 30 characters gives 70, and with 105 gives 5.
        val diff =
            abs(maxLength - findViewById<EditText>(inputId).text.toString().length)
        if (findViewById<EditText>(inputId).text.toString().length <= maxLength) {
            findViewById<EditText>(inputId).isActivated = false
            findViewById<TextView>(R.id.error_tv).isActivated = false
            showErrorText(
                context.getString(
                    R.string.remaining_characters,
                    diff
                )
            )
        } else {
            // Over the limit, the field and the counter are marked activated and the excess
            // message is shown.
            findViewById<EditText>(inputId).isActivated = true
            findViewById<TextView>(R.id.error_tv).isActivated = true
            showErrorText(
                context.getString(
                    R.string.max_characters,
                    diff
                )
            )
        }
    }

    fun setOnTextChangedListener(listener: (String) -> Unit) {
        // Each call adds another watcher rather than replacing one; the counter refreshes before
        // the caller's listener runs.
        findViewById<TextView>(inputId).addTextChangedListener(
            afterTextChanged = {
                updateCounter()
                listener(it)
            }
        )
    }


    fun clearText() {
        findViewById<EditText>(inputId).apply {
            text?.clear()
        }
    }

    fun showErrorRes(@StringRes errorRes: Int) {
        findViewById<TextInputLayout>(R.id.validated_input_til).apply {
            isErrorEnabled = true
            error = context.getString(
                R.string.content_description_error,
                context.getString(errorRes)
            )
        }

        findViewById<MaxLengthEditText>(inputId).apply {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error, 0)
        }

        // Hides the counter line while the layout's error is shown; clearError shows it again.
        findViewById<TextView>(R.id.error_tv).apply {
            isVisible = false
        }

    }

    fun clearError() {
        findViewById<TextInputLayout>(R.id.validated_input_til).apply {
            error = null
            isErrorEnabled = false
        }

        findViewById<MaxLengthEditText>(inputId).apply {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }

        findViewById<TextView>(R.id.error_tv).apply {
            isVisible = true
        }
    }

    companion object {
        private val defaultStyle = R.style.NamesInputTheme
        private val defaultMaxLength = 100
    }
}

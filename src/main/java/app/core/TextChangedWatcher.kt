/*
 * A TextWatcher that forwards text as Strings to optional callbacks. changeListener gets the full
 * text on every change, afterListener gets it after each edit, and beforeTextChanged is ignored.
 */
package app.core

import android.text.Editable
import android.text.TextWatcher

internal class TextChangedWatcher(
    private val afterListener: ((String) -> Unit)?,
    private val changeListener: ((String) -> Unit)? = null
) :
    TextWatcher {
    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
        // no op
    }

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        changeListener?.invoke(charSequence.toString())
    }

    override fun afterTextChanged(editable: Editable?) {
        // A null editable passes the string "null", because Kotlin's toString on a nullable value
        // does not skip the call.
        afterListener?.invoke(editable.toString())
    }
}

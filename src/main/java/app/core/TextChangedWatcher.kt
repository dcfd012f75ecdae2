package app.core

import android.text.Editable
import android.text.TextWatcher

internal class TextChangedWatcher(
    private val afterListener: ((String) -> Unit)?,
    private val changeListener: ((String) -> Unit)? = null
) :
    TextWatcher {
    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
        // no op
    }

    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
        changeListener?.invoke(charSequence.toString())
    }

    override fun afterTextChanged(editable: Editable?) {
        afterListener?.invoke(editable.toString())
    }
}

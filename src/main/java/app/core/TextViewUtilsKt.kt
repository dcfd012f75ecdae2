/*
 * Extension helpers for TextView and View: restyle links, set or clear a focus callback, attach
 * text callbacks through TextChangedWatcher, and hide the soft keyboard.
 */
package app.core

import android.content.Context
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

/**
 * Copies the text into a SpannableString and lays a NoUnderlineUrlSpan over the range of each
 * URLSpan, then sets the text back. LinkMovementMethod is set so that the links respond to taps.
 */
fun TextView.replaceUrlSpans() {
    val text = SpannableString(text)
    val spans = text.getSpans(0, text.length, URLSpan::class.java)
    spans.forEach { span ->
        val start: Int = text.getSpanStart(span)
        val end: Int = text.getSpanEnd(span)
        text.setSpan(NoUnderlineUrlSpan(span, span.url), start, end, 0)
    }
    this.text = text
    movementMethod = LinkMovementMethod.getInstance()
}

/**
 * A null listener clears any existing focus listener instead of registering one that does nothing.
 */
fun TextView.setFocusChangeListener(listener: ((Boolean) -> Unit)?) {
    if (listener != null) {
        setOnFocusChangeListener { _, hasFocus -> listener.invoke(hasFocus) }
    } else {
        onFocusChangeListener = null
    }
}

/**
 * Calls back with the full text on every change. Each call adds another watcher, so repeated calls
 * make the callbacks fire more than once.
 */
fun TextView.addTextWatcher(
    onTextChanged: ((String) -> Unit)?
) {
    addTextChangedListener(
        TextChangedWatcher(afterListener = null, changeListener = onTextChanged)
    )
}

/**
 * The inner call passes a TextWatcher, so it resolves to TextView's own addTextChangedListener and
 * not back into this extension.
 */
fun TextView.addTextChangedListener(afterTextChanged: (String) -> Unit) {
    addTextChangedListener(TextChangedWatcher(afterListener = afterTextChanged, changeListener = null))
}

/**
 * Hides the soft keyboard for the window this view is attached to, with no flags.
 */
fun View.hideSoftKeyboard() {
    val inputMethodManager =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
}

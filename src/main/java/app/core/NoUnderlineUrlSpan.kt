/*
 * Link span that keeps URLSpan's click handling for url but draws the text with no underline and
 * in fake bold.
 */
package app.core

import android.graphics.Paint
import android.text.TextPaint
import android.text.style.URLSpan

class NoUnderlineUrlSpan(
    private val span: URLSpan,
    url: String
) : URLSpan(url) {
    override fun updateDrawState(drawState: TextPaint) {
        // The super call runs first so that its paint settings, including the underline, can then
        // be overridden.
        super.updateDrawState(drawState)
        drawState.isUnderlineText = false
        drawState.flags = drawState.flags or Paint.FAKE_BOLD_TEXT_FLAG
    }
}

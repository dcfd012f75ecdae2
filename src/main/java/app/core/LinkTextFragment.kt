/*
 * Base fragment that lets subclasses turn a label inside a longer text into a clickable span.
 */
package app.core

import aero.sita.android.core.di.AutoInjectFragment
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import androidx.annotation.LayoutRes

open class LinkTextFragment @JvmOverloads constructor(@LayoutRes contentLayoutId: Int = 0) :
    AutoInjectFragment(contentLayoutId) {

    companion object {
        @JvmStatic
        fun createLinkText(text: String, url: String, span: ClickableSpan): SpannableString {
            return SpannableString(text).apply {
                // Only the first occurrence is linked, and the url must occur in the text. For
                // example, text "Read more info" with url "info" gives start 10 and end 14.
                val spanStart = indexOf(url, 0)
                setSpan(span, spanStart, spanStart + url.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }
}

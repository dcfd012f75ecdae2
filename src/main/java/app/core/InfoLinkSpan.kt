/*
 * Makes a stretch of text open InformationActivity when tapped, passing the heading, the content
 * and a contains-link flag as intent extras under fixed keys. The drawn link keeps the span's
 * default styling but has no underline.
 */
package app.core

import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class InfoLinkSpan(
    private val fragment: LinkTextFragment,
    private val heading: String,
    private val content: String,
    private val containsLink: Boolean
) : ClickableSpan() {
    override fun onClick(view: View) {
        fragment.startActivity(
            Intent(fragment.requireContext(), InformationActivity::class.java).apply {
                putExtra("arg_information_heading", heading)
                putExtra("arg_information_content", content)
                putExtra("arg_information_contains_link", containsLink)
            }
        )
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}

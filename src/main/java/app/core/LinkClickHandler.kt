/*
 * Opens a link when text is tapped. The latest text layout turns the tap position into a character
 * index, and the first "URL" string annotation covering that index supplies the URI passed to the
 * handler.
 */
package app.core

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.platform.UriHandler

internal class LinkClickHandler(
    private val layoutResult: MutableState<TextLayoutResult?>,
    private val annotatedString: AnnotatedString,
    private val uriHandler: UriHandler
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        // Taps that arrive before any layout has been recorded are ignored.
        layoutResult.value?.let {
            val position = it.getOffsetForPosition(offset)
            annotatedString
                .getStringAnnotations("URL", position, position)
                .firstOrNull()
                ?.also { span ->
                    uriHandler.openUri(span.item)
                }
        }
    }
}

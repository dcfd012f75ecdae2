/*
 * Builds a content screen with a raw video at the top and a scrolling column below it. The column
 * holds a heading, an optional description with or without one linked phrase, an optional list
 * heading, numbered list items and optional extra content. LinkifiedText builds the linked
 * description by formatting the link phrase into it, then styling and tagging that phrase's range
 * with the URL. BasicText stores each layout in shared state, and LinkClickHandler reads that
 * state when the text is tapped.
 */
package app.core

import androidx.annotation.ArrayRes
import androidx.annotation.RawRes
import androidx.annotation.StringRes
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.core.text.HtmlCompat

/**
 * Only videoResourceID and contentHeading are required. Each other part is drawn only when its
 * resource ids are non-null.
 */
@Composable
fun ContentSection(
    modifier: Modifier = Modifier,
    @RawRes videoResourceID: Int,
    @StringRes contentHeading: Int,
    @StringRes contentDescription: Int? = null,
    @StringRes contentDescriptionLinkText: Int? = null,
    @StringRes contentDescriptionLinkUrl: Int? = null,
    @StringRes contentListHeading: Int? = null,
    @ArrayRes contentListItems: Int? = null,
    additionalContent: (@Composable () -> Unit)? = null
) {
    Column(
        modifier = modifier.fillMaxSize()
    ) {
        RawVideo(videoResourceID)
        Spacer(modifier = Modifier.height(8.dp))
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState())
        ) {
            Column(
                modifier = Modifier.padding(16.dp)
            ) {
                Text(
                    text = stringResource(contentHeading),
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.h6
                )
                Spacer(
                    modifier = Modifier.height(8.dp)
                )
                if (contentDescription != null) {
                    // The linked form is used only when both link ids are present. If either is
                    // null, the description is shown as plain text. Without a description, neither
                    // link id is used.
                    if (contentDescriptionLinkText != null && contentDescriptionLinkUrl != null) {
                        LinkifiedText(
                            contentDescription = contentDescription,
                            contentDescriptionLinkText = contentDescriptionLinkText,
                            contentDescriptionLinkUrl = contentDescriptionLinkUrl
                        )
                    } else {
                        //Only Text
                        Text(
                            text = stringResource(contentDescription),
                            style = MaterialTheme.typography.body1
                        )
                    }
                }
                // This spacer is drawn even when there is no description or list.
                Spacer(
                    modifier = Modifier.height(16.dp)
                )
                if (contentListHeading != null) {
                    Text(
                        text = stringResource(contentListHeading),
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.h6
                    )
                }
                if (contentListItems != null) {
                    val itemList = stringArrayResource(contentListItems)
                    // Items are numbered from 1, so the third array entry is shown with index 3.
                    itemList.forEachIndexed { index, text ->
                        ContentSectionBody(index = index + 1, text = text)
                    }
                }
            }
            // The spacer and the extra content are placed outside the padded column, so they do
            // not get its 16dp padding.
            if (additionalContent != null) {
                Spacer(
                    modifier = Modifier.height(16.dp)
                )
            }
            if (additionalContent != null) {
                additionalContent()
            }
        }
    }
}

/**
 * contentDescription must be a format string with one placeholder for the link phrase.
 * contentDescriptionLinkText must be a format string with one placeholder for the URL.
 */
@Composable
fun LinkifiedText(contentDescription: Int, contentDescriptionLinkText: Int, contentDescriptionLinkUrl: Int,){
    val text = stringResource(contentDescription)
    val linkTextFormat = stringResource(contentDescriptionLinkText)
    val linkUrl = stringResource(contentDescriptionLinkUrl)
    val uriHandler = LocalUriHandler.current
    val annotatedLinkString: AnnotatedString = buildAnnotatedString {
        // The link text may contain HTML markup, so it is reduced to plain text first
        val linkText = HtmlCompat.fromHtml(
            String.format(linkTextFormat, linkUrl),
            HtmlCompat.FROM_HTML_MODE_LEGACY
        ).toString()
        // For example, the description "Read %s now" with the link phrase "the guide" becomes
        // "Read the guide now".
        val fullText = String.format(text, linkText)
        // Only the first occurrence of the phrase is linked. In "Read the guide now", start is 5
        // and end is 14.
        val start = fullText.indexOf(linkText)
        val end = start + linkText.length
        append(fullText)
        addStyle(
            SpanStyle(
                color = MaterialTheme.colors.primary,
                textDecoration = TextDecoration.Underline
            ),
            start,
            end
        )
        // The tag must match the "URL" tag that LinkClickHandler looks up. The range is the same
        // as the styled range, so tapping the underlined words opens linkUrl.
        addStringAnnotation(tag = "URL", annotation = linkUrl, start = start, end = end)
    }

    // The layout is kept across recompositions and stays null until the first layout pass. The
    // handler reads it at tap time, so each tap sees the most recent layout.
    val layoutResult: MutableState<TextLayoutResult?> = remember { mutableStateOf(null) }

    BasicText(
        annotatedLinkString,
        modifier = Modifier.pointerInput(Unit) {
            // Because pointerInput is keyed on Unit, the detector and its handler persist across
            // recompositions. They keep the annotatedLinkString and uriHandler from the
            // composition that created them.
            detectTapGestures(
                onTap = LinkClickHandler(layoutResult, annotatedLinkString, uriHandler)
            )
        },
        style = MaterialTheme.typography.body1,
        onTextLayout = {
            layoutResult.value = it
        }
    )
}

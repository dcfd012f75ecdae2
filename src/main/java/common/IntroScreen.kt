package common

import android.net.Uri
import android.widget.VideoView
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

/**
 * A capture screen's introduction: its video (a raw resource), title, description, the link to the
 * guide (its text and address; no link without an address), then a heading over the tips (a string
 * array) and the screen's own content.
 */
@Composable
fun IntroScreen(
    modifier: Modifier, videoRes: Int, titleRes: Int, descriptionRes: Int, linkTextRes: Int, link: String?,
    tipsTitleRes: Int, tipsRes: Int, content: @Composable () -> Unit
) {
    val uriHandler = LocalUriHandler.current
    Column(modifier.padding(16.dp).verticalScroll(rememberScrollState())) {
        IntroVideo(videoRes)
        Text(stringResource(titleRes), style = MaterialTheme.typography.headlineSmall)
        Text(stringResource(descriptionRes))
        if (!link.isNullOrEmpty()) {
            TextButton({ uriHandler.openUri(link) }) { Text(stringResource(linkTextRes)) }
        }
        Text(stringResource(tipsTitleRes), style = MaterialTheme.typography.titleMedium)
        stringArrayResource(tipsRes).forEach { Text("\u2022 $it") }
        content()
    }
}

/** An intro's video, a raw resource of the app, played across the screen's width. */
@Composable
fun IntroVideo(videoRes: Int) {
    AndroidView({ VideoView(it).apply { setVideoURI(Uri.parse("android.resource://${it.packageName}/$videoRes")); start() } },
        Modifier.fillMaxWidth())
}

/** The background of a note under an intro (light blue, dark text readable on it). */
val InfoBackground = Color(0xFFE3F0F8)

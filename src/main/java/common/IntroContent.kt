package common

import androidx.compose.foundation.Image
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
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * A read step's introduction: its title, animation (a raw resource), the step's own title and
 * description, the guide video's address (no link without one), a text below it and an image;
 * the step's parts that are null are left out.
 */
@Composable
fun IntroContent(
    modifier: Modifier, animationLink: Int, titleResId: Int, titleContentResId: Int?, descriptionResId: Int?,
    videoLink: String?, textBelowVideoResId: Int, imageResId: Int?
) {
    val uriHandler = LocalUriHandler.current
    Column(modifier.padding(16.dp).verticalScroll(rememberScrollState())) {
        Text(stringResource(titleResId), style = MaterialTheme.typography.headlineSmall)
        IntroVideo(animationLink)
        titleContentResId?.let { Text(stringResource(it), style = MaterialTheme.typography.titleMedium) }
        descriptionResId?.let { Text(stringResource(it)) }
        if (!videoLink.isNullOrEmpty()) {
            TextButton({ uriHandler.openUri(videoLink) }) { Text(videoLink) }
        }
        Text(stringResource(textBelowVideoResId))
        imageResId?.let { Image(painterResource(it), null, Modifier.fillMaxWidth()) }
    }
}

/*
 * Supplies navigation bar slot contents as shared composable lambdas: a localized confirm-face
 * title in the toolbar title style, an empty slot, and a back chevron icon.
 */
package app.core

import aero.sita.sif.resource.SIFResources

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

internal object NavBarComposables {

    /**
     * The title text is fetched from LanguageManager each time this lambda is composed.
     */
    val titleContent: @Composable () -> Unit = {
        Text(
            LanguageManager.getString(SIFResources.AWARE_CONFIRM_FACE_TITLE),
            style = MaterialTheme.typography.toolbarTitle,
        )
    }

    val emptyContent: @Composable () -> Unit = {}

    val backIconContent: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_chevron_left),
            contentDescription = "Back",
        )
    }
}

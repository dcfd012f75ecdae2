/*
 * Provides reusable dialog slot contents: a back chevron icon described as "Back", and an empty
 * lambda for slots that should draw nothing.
 */
package app.core

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

internal object DialogComposables {

    val dialogBackContent: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_chevron_left),
            contentDescription = "Back",
        )
    }

    val dialogEmptyContent: @Composable () -> Unit = {}
}

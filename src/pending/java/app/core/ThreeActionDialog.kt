/*
 * Draws a thin divider above a column of up to three full-width action chips; the primary chip
 * always appears, and the second and third appear only when their string resource is given.
 */
package app.core

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

@Composable
internal fun DialogContent(
    @StringRes primaryText: Int,
    primaryAction: () -> Unit = {},
    @StringRes secondaryText: Int? = null,
    secondaryAction: () -> Unit = {},
    @StringRes thirdText: Int? = null,
    thirdAction: () -> Unit = {},
    primaryEnabled: Boolean = true,
    secondaryEnabled: Boolean = true
) {
    Divider(thickness = Dp(0.4f))
    Column {
        // Each chip spans the full width; primaryEnabled and secondaryEnabled control whether they can be used.
        ActionChip(primaryText, enabled = primaryEnabled, action = primaryAction, modifier = Modifier.fillMaxWidth())
        // A null secondaryText hides this chip, so secondaryEnabled and secondaryAction then go
        // unused.
        if (secondaryText != null) {
            ActionChip(secondaryText, enabled = secondaryEnabled, action = secondaryAction, modifier = Modifier.fillMaxWidth())
        }
        if (thirdText != null) {
            // The third chip ignores both enabled flags and is always usable.
            ActionChip(thirdText, enabled = true, action = thirdAction, modifier = Modifier.fillMaxWidth())
        }
    }
}

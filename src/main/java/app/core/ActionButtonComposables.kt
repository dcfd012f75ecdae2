/*
 * Renders an icon button that draws the shared close icon and passes each tap to onClick.
 */
package app.core

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
fun renderActionButton(
    onClick: () -> Unit
) {
    IconButton(
        onClick = onClick,
        content = CloseComposables.closeIconContent
    )
}

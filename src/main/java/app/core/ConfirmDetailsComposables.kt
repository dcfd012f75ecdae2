/*
 * Holds a parameterless composable lambda that renders the fixed heading text in the theme's large
 * title style.
 */
package app.core

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ConfirmDetailsComposables {

    val confirmDetailsContent = @Composable {
        Text(
            text = "Confirm details",
            style = MaterialTheme.typography.titleLarge
        )
    }



}

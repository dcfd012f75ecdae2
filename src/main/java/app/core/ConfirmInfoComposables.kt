/*
 * Holds a composable lambda that renders a fixed, untranslated confirmation text.
 */
package app.core

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

object ConfirmInfoComposables {
    val confirmInfoContent = @Composable {
        Text(text = "Confirm information")
    }
}

/*
 * Holds a composable that only shows the text "Confirm information".
 */
package app.core

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object ConfirmScreens {
    @JvmStatic
    val content: @Composable () -> Unit = {
        Text("Confirm information")
    }
}

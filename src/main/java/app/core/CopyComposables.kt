/*
 * Provides a composable lambda with a ColumnScope receiver that shows one text, so it must be
 * invoked inside a column's content.
 */
package app.core

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object CopyComposables {

    val copyContent: @Composable ColumnScope.() -> Unit = {
        Text(text = "Copy ")
    }



}

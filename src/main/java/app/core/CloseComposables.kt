/*
 * Holds one shared composable lambda that draws the close drawable as an icon with the content
 * description "Close".
 */
package app.core

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

internal object CloseComposables {

    val closeIconContent: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_close),
            contentDescription = "Close",
        )
    }

}

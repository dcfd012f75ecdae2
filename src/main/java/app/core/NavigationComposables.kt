/*
 * Shared composable lambdas: an icon with content description Back, and an empty top-bar slot.
 */
package app.core

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

object NavigationComposables {

    val backIcon: @Composable () -> Unit = {
        Icon(painterResource(2131231114), "Back")
    }

    val topBarContent: @Composable () -> Unit = {
    }

}

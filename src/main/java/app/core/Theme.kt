/*
 * Wraps composable content in the document theme, using the SDK's custom colour palette when one
 * is present.
 */
package app.core

import aero.sita.sif.temp.SitaSDK
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

private val DefaultColors: CustomColorPalette = lightColorScheme()

@Composable
fun DocumentTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    customColors: CustomColorPalette? = SitaSDK.getCustomColorPalette(),
    content: @Composable () -> Unit
) {
    // A null palette, whether passed in or returned by the SDK, falls back to a Material 3 light
    // scheme, and typography and shapes are fixed.
    ThemeContent(
        customColors ?: DefaultColors,
        DocumentTypography,
        DocumentShapes,
        content
    )
}

package app.core

import aero.sita.sif.temp.SitaSDK
import androidx.compose.runtime.Composable

private val DefaultColors: Option2 = defaultColorPalette()

@Composable
fun DocumentTheme(
    darkTheme: Boolean = isSystemDarkTheme(),
    customColors: Option2? = SitaSDK.getCustomColorPalette(),
    content: @Composable () -> Unit
) {
    // A palette supplied through the SDK wins; null falls back to the built-in default.
    ThemeContent(
        customColors ?: DefaultColors,
        DocumentTypography,
        DocumentShapes,
        content
    )
}

/*
 * Wraps composable content in MaterialTheme, supplying the shared Typography and a fixed light
 * colour scheme.
 */
package app.core

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

// Dark colour scheme; AppTheme does not apply it
private val darkPalette = darkColorScheme(
        primary = PrimaryColor,
        secondary = SecondaryColor
)

/**
 * Light scheme that overrides primary, secondary, surface and outlineVariant; every other colour
 * role keeps the lightColorScheme default.
 */
private val appPalette = lightColorScheme(
        primary = PrimaryColor,
        secondary = SecondaryColor,
        surface = SurfaceColor,
        outlineVariant = OutlineVariantColor
)

@Composable
fun AppTheme(
        darkTheme: Boolean = isSystemInDarkTheme(),
        dynamicColor: Boolean = false,
        clearStatusBar: Boolean = false,
        content: @Composable () -> Unit) {
    // Only appPalette is passed here, so the darkTheme, dynamicColor and clearStatusBar arguments
    // do not change the colours.
    MaterialTheme(
            colorScheme = appPalette,
            typography = Typography,
            content = content
    )
}

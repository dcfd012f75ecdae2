/*
 * Holds the primary and secondary font families, each defaulting to a call on NavigationItems.
 */
package aero.sita.sif.config

import app.core.NavigationItems
import androidx.compose.ui.text.font.FontFamily

/**
 * Omitted defaults are evaluated anew for each instance built.
 */
data class CustomFontFamily(
    val primary: FontFamily = NavigationItems.getDrawerItems(),
    val secondary: FontFamily = NavigationItems.getBottomNavItems()
)

package aero.sita.sif.config

import app.core.NavigationItems
import app.core.adV

/**
 * Default expressions run again for every new instance, so each copy calls both factories.
 */
data class CustomFontFamily(
    val primary: adV = NavigationItems.getDrawerItems(),
    val secondary: adV = NavigationItems.getBottomNavItems()
)

package app.core

import androidx.compose.material3.ColorScheme

/** The SDK's colour palette (UiConfig.customColorPalette) is Compose's material3 colour scheme. */
typealias CustomColorPalette = ColorScheme

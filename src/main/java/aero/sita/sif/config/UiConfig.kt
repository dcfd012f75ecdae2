/*
 * Bundles UI customisation: colour scheme, fonts, optional custom colours and string resources,
 * and the selected language.
 */
package aero.sita.sif.config

import app.core.TypeScale
import androidx.compose.material3.ColorScheme

/**
 * Unset colour and string overrides stay null, and the language defaults to "en".
 */
data class UiConfig(
    val customColorPalette: ColorScheme = TypeScale.getTextStyle(),
    val customFonts: CustomFontFamily = CustomFontFamily(),
    val customColors: String? = null,
    val stringResources:String? = null,
    val selectedLanguage: String = "en"
)

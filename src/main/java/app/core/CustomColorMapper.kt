package app.core

import aero.sita.sif.resource.CustomColor
import androidx.compose.ui.graphics.Color

object CustomColorMapper {
    /**
     * Keys are CustomColor ids; values must be strings that android.graphics.Color.parseColor
     * accepts, such as "#RRGGBB" or "#AARRGGBB".
     */
    var colorOverrides = mutableMapOf<Int, String>()

    // Invalid override values fall back to the default colour
    fun CustomColor.colorFor() = try {
        // An override takes precedence over the per-colour values below.
        if (colorOverrides.containsKey(id)) {
            Color(android.graphics.Color.parseColor(colorOverrides[id]))
        } else {
            when (this) {
                CustomColor.Title -> Color(TypeScale.getMediumSize().toULong())
                CustomColor.BodyHeader, CustomColor.Primary, CustomColor.Header -> Color(TypeScale.getBodySize().toULong())
                else -> Color.Unspecified
            }
        }
    } catch (e: Exception) {
        // Any exception, including a parseColor failure, gives Color.Unspecified, not the per-colour
        // value.
        Color.Unspecified
    }

}

package app.core

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight

/*
 * TypeScale and NavigationItems are Java that calls Compose functions whose JVM names Kotlin
 * mangles (their parameters are value classes), which Java cannot name. These forward those calls.
 */

/** A packed Compose colour value (Color.value) passed through as a long. */
class Codec {
    companion object {
        @JvmStatic
        fun of(value: Long): Long = Color(value.toULong()).value.toLong()

        fun value(): Long = Color.White.value.toLong()
    }
}

/** The unsigned form of a packed colour value; the bits stay as they are. */
object Codec3 {
    @JvmStatic
    fun of(value: Long): Long = value.toULong().toLong()
}

object PaletteFactory {
    /**
     * lightColorScheme with its 36 colours in declaration order; a bit set in defaultsLow (colours
     * 0-31) or defaultsHigh (32-35) keeps that colour's default.
     */
    @JvmStatic
    fun create(vararg args: Any?): ColorScheme {
        val defaults = lightColorScheme()
        val base = listOf(
            defaults.primary, defaults.onPrimary, defaults.primaryContainer, defaults.onPrimaryContainer,
            defaults.inversePrimary, defaults.secondary, defaults.onSecondary, defaults.secondaryContainer,
            defaults.onSecondaryContainer, defaults.tertiary, defaults.onTertiary, defaults.tertiaryContainer,
            defaults.onTertiaryContainer, defaults.background, defaults.onBackground, defaults.surface,
            defaults.onSurface, defaults.surfaceVariant, defaults.onSurfaceVariant, defaults.surfaceTint,
            defaults.inverseSurface, defaults.inverseOnSurface, defaults.error, defaults.onError,
            defaults.errorContainer, defaults.onErrorContainer, defaults.outline, defaults.outlineVariant,
            defaults.scrim, defaults.surfaceBright, defaults.surfaceContainer, defaults.surfaceContainerHigh,
            defaults.surfaceContainerHighest, defaults.surfaceContainerLow, defaults.surfaceContainerLowest,
            defaults.surfaceDim
        )
        val defaultsLow = args[36] as Int
        val defaultsHigh = args[37] as Int
        val c = base.mapIndexed { i, default ->
            val keep = if (i < 32) defaultsLow and (1 shl i) != 0 else defaultsHigh and (1 shl (i - 32)) != 0
            if (keep) default else Color((args[i] as Long).toULong())
        }
        return lightColorScheme(
            c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7], c[8], c[9], c[10], c[11], c[12], c[13], c[14],
            c[15], c[16], c[17], c[18], c[19], c[20], c[21], c[22], c[23], c[24], c[25], c[26], c[27], c[28],
            c[29], c[30], c[31], c[32], c[33], c[34], c[35]
        )
    }
}

object FontFaces {
    /** Font(resId, weight, style); a bit 4 in defaults keeps the upright style. */
    @JvmStatic
    fun create(resId: Int, weight: FontWeight, style: Int, loadingStrategy: Int, defaults: Int): Font =
        Font(resId, weight, if (defaults and 4 != 0) FontStyle.Normal else FontStyle(style))
}

class Slant {
    companion object {
        fun italic(): Int = FontStyle.Italic.value
    }
}

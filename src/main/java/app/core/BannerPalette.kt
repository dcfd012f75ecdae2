package app.core

import androidx.compose.ui.graphics.Color

/** The colours of the read-only field banners (LockedBanner): a light fill and a grey border. */
object BannerPalette {
    fun background(): Color = Color(0xFFF2F4F7)

    fun border(): Color = Color(0xFF9AA3AE)
}

package app.core

import androidx.compose.material3.Typography
import androidx.compose.ui.graphics.Color

/** The app theme's colours and text styles, used by AppTheme (primary and secondary as the app's default colours). */
val PrimaryColor = Color(0xFF2376A8)
val SecondaryColor = Color(0xFF9DA823)
val SurfaceColor = Color(0xFFFFFFFF)
val OutlineVariantColor = Color(0xFFCAC4D0)

val Typography = Typography()

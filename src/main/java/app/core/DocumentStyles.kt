package app.core

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

/** The SDK screens' colours, shapes and text styles, used by DocumentTheme and its screens. */
val OverlayBackground = Color(0x99000000)
val ProgressIndicatorColor = Color(0xFF1A5DAB)
val LogTextColor = Color(0xFFB00020)
val DividerColor = Color(0xFFDDDDDD)
val OkStatusColor = Color(0xFF2E7D32)
// A passed and a failed check (the reader's camera frame colours).
val ValidColor = Color(0xFF008564)
val InvalidColor = Color(0xFFCE0000)

val AppShapes = Shapes()
val DocumentShapes = AppShapes
val DocumentTypography = Typography()

val androidx.compose.material.Typography.buttonTextStyle: TextStyle get() = button
val Typography.toolbarTitle: TextStyle get() = titleLarge
val Typography.pleaseWaitText: TextStyle get() = bodyLarge

@Composable
fun ThemeContent(colors: ColorScheme, typography: Typography, shapes: Shapes, content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = colors, shapes = shapes, typography = typography, content = content)
}

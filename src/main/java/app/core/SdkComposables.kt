package app.core

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp

/** The SDK screens' buttons: filled (Default) or white with the primary colour (Inverted). */
enum class ButtonType { Default, Inverted }

@Composable
fun Button(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    type: ButtonType = ButtonType.Default,
    content: @Composable RowScope.() -> Unit
) {
    val colors = if (type == ButtonType.Inverted)
        ButtonDefaults.buttonColors(containerColor = Color.White, contentColor = MaterialTheme.colorScheme.primary)
    else ButtonDefaults.buttonColors()
    androidx.compose.material3.Button(onClick = onClick, modifier = modifier, enabled = enabled, colors = colors, content = content)
}

@Composable
fun VerticalSpacer(modifier: Modifier) {
    Spacer(modifier = modifier)
}

/** An image shown on a card across the screen's width. */
@Composable
fun ImageCard(painter: Painter, contentDescription: String) {
    Card(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
        Image(painter = painter, contentDescription = contentDescription, modifier = Modifier.fillMaxWidth())
    }
}

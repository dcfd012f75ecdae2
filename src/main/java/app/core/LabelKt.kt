/*
 * Shows a caption in the theme's small body style, with 4 dp above and below added after whatever
 * modifier the caller passes.
 */
package app.core

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.composed
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun Caption(text: String, modifier: Modifier = Modifier) {
  Text(
    text = text,
    modifier =
      modifier.padding(horizontal = 0.dp, vertical = 4.dp)
        .then(
          Modifier.composed {
            // The composed block returns an empty Modifier, so it adds nothing to the chain.
            Modifier
          }
        ),
    style = MaterialTheme.typography.bodySmall
  )
}

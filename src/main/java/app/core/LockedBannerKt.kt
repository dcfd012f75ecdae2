/*
 * Draws a full-width card of fixed height with a 1 dp border, holding a text line and, optionally,
 * a lock image. The container and border colours come from BannerPalette. The text colour is
 * derived from the container colour, and any colour left unspecified is replaced with the Material
 * card default.
 */
package app.core

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardColors
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun LockedBanner(
  text: String,
  showLockIcon: Boolean = true,
  modifier: Modifier = Modifier
) {
  // Full width and a 48 dp height come before the caller's modifier, so any size the caller asks
  // for is limited by these constraints.
  Card(
    modifier = Modifier.fillMaxWidth().height(48.dp)
      .then(
        Modifier.composed {
          // The caller's modifier is returned unchanged from inside composed.
          modifier
        }
      ),
    shape = RoundedCornerShape(4.dp),
    colors = run {
      val containerColor = BannerPalette.background()
      // The content colour is whatever contentColorFor picks for the palette background.
      val contentColor = contentColorFor(containerColor)
      // The disabled container colour is always unspecified, so the check below always replaces it
      // with the default.
      val disabledContainerColor = Color.Unspecified
      // Disabled content uses the content colour at 38% alpha.
      val disabledContentColor = contentColor.copy(alpha = 0.38f)
      val defaults = CardDefaults.cardColors()
      // 16L is the unspecified colour; such entries fall back to the defaults
      CardColors(
        if (containerColor == Color.Unspecified) defaults.containerColor else containerColor,
        if (contentColor == Color.Unspecified) defaults.contentColor else contentColor,
        if (disabledContainerColor == Color.Unspecified) defaults.disabledContainerColor else disabledContainerColor,
        if (disabledContentColor == Color.Unspecified) defaults.disabledContentColor else disabledContentColor
      )
    },
    border = BorderStroke(
      1.dp,
      SolidColor(BannerPalette.border())
    ),
    content = {
      Text(
        text = text,
        style = MaterialTheme.typography.bodyLarge,
        modifier = Modifier.fillMaxWidth().padding(8.dp).wrapContentHeight()
      )

      if (showLockIcon) {
        // Card lays out its content in a column, so this image sits below the text within the same
        // 48 dp card. Its content description is empty.
        Image(
          painter = painterResource(R.drawable.ic_lock),
          contentDescription = "",
          alignment = Alignment.Center,
          modifier = Modifier.padding(8.dp),
          contentScale = ContentScale.Fit
        )
      }
    }
  )
}

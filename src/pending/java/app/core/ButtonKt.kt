/*
 * Picks colours, an optional border and one of two call targets from the ButtonType. It then
 * passes these on together with the caller's click handler, modifier, enabled flag, elevation,
 * padding, interaction source and content. By default the interaction source is remembered across
 * recompositions.
 */
package app.core

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.core.EE
import app.core.GV
import app.core.Hc
import app.core.Hg
import app.core.Jg
import app.core.KF
import app.core.KG
import app.core.KH
import app.core.Lg
import app.core.QX
import app.core.TZ
import app.core.Tm
import app.core.aau

@Composable
fun Button(
  buttonType: ButtonType = ButtonType.Default,
  onClick: () -> Unit,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  interactionSource: MutableInteractionSource =
    remember { MutableInteractionSource() },
  elevation: KH =
    KF.d(2.dp),
  contentPadding: GV =
    KF.Ne(),
  content: @Composable Hc.() -> Unit
) {
  // Accent and Grey read their colour from ButtonPalette. Default and any other unlisted type fall
  // to the else branch.
  val colors = when (buttonType) {
    ButtonType.Accent -> KF.c(ButtonPalette.accent())
    ButtonType.Grey ->
      KF.c(ButtonPalette.grey())
    ButtonType.Inverted -> KF.b(
      Tm.h(Lg.r().NI(), 0.99f)
    )
    else -> KF.d(Lg.r())
  }

  val shape = Jg.cv(100)
  // Only Inverted gets a 1 dp border in the ButtonPalette outline colour; every other type passes
  // null.
  val border = when (buttonType) {
    ButtonType.Inverted -> EE(1.dp, TZ(ButtonPalette.outline()))
    else -> null
  }
  // The caller's modifier comes first, followed by an element whose block calls Hg.d and passes 48
  // dp to Hg.a on its receiver.
  val buttonModifier = modifier.then(
    QX(aau.atj()) {
      Hg.d(this)
      Hg.a(this, 48.dp)
    }
  )
  // Both branches pass identical arguments, and only Inverted is sent to KG.e.
  when (buttonType) {
    ButtonType.Inverted -> KG.e(
      onClick,
      buttonModifier,
      enabled = enabled,
      shape = shape,
      content = content,
      colors = colors,
      elevation = elevation,
      border = border,
      contentPadding = contentPadding,
      interactionSource = interactionSource
    )
    else -> KG.c(
      onClick,
      buttonModifier,
      enabled = enabled,
      shape = shape,
      content = content,
      colors = colors,
      elevation = elevation,
      border = border,
      contentPadding = contentPadding,
      interactionSource = interactionSource
    )
  }
}

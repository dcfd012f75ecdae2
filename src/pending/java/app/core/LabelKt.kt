package app.core

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.core.GT
import app.core.LB
import app.core.Lg
import app.core.QX
import app.core.aau

@Composable
fun Caption(text: String, modifier: Modifier = Modifier) {
  // Captions always use the caption style; the caller's modifier goes through GT.e with 0.dp
  // horizontal and 4.dp vertical.
  LB.b(
    text = text,
    modifier =
      GT.e(modifier, horizontal = 0.dp, vertical = 4.dp)
        .then(
          QX(aau.atj()) {
            modifier
          }
        ),
    style = TextStyles.caption(Lg.s())
  )
}

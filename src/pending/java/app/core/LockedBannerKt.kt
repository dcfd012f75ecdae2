package app.core

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.core.EE
import app.core.EX
import app.core.GT
import app.core.Hg
import app.core.Jg
import app.core.KI
import app.core.KK
import app.core.KM
import app.core.KO
import app.core.LB
import app.core.Lg
import app.core.QW
import app.core.QX
import app.core.TZ
import app.core.Tm
import app.core.WU
import app.core.aau
import app.core.abz

@Composable
fun LockedBanner(
  text: String,
  showLockIcon: Boolean = true,
  modifier: Modifier = Modifier
) {
  KO.a(
    modifier = Hg.a(Hg.d(Modifier), 48.dp)
      .then(
        QX(aau.atj()) {
          modifier
        }
      ),
    shape = Jg.N(4.dp),
    colors = run {
      val containerColor = BannerPalette.background()
      // The content colour is derived from the banner background, so changing
      // BannerPalette.background() also changes the content colour.
      val contentColor = KK.a(containerColor)
      val disabledContainerColor = Tm.c.adh()
      val disabledContentColor = Tm.h(contentColor, 0.38f)
      val defaults = KM.c(Lg.r())
      // 16L is the unspecified colour; such entries fall back to the defaults
      KI(
        if (containerColor == 16L) defaults.bjr else containerColor,
        if (contentColor == 16L) defaults.bju else contentColor,
        if (disabledContainerColor == 16L) defaults.bjv else disabledContainerColor,
        if (disabledContentColor == 16L) defaults.bjy else disabledContentColor
      )
    },
    border = EE(
      1.dp,
      TZ(BannerPalette.border())
    ),
    content = {
      LB.b(
        text = text,
        style = TextStyles.banner(Lg.s()),
        modifier = Hg.e(GT.e(Hg.a(Modifier), 8.dp))
      )

      if (showLockIcon) {
        // The lock icon follows the text and is drawn only when showLockIcon is true, which is the
        // default.
        EX.d(
          painter = abz.a(R.drawable.ic_lock),
          contentDescription = "",
          alignment = QW.a.Yy(),
          modifier = GT.e(Modifier, 8.dp),
          contentScale = WU.b.amw()
        )
      }
    }
  )
}

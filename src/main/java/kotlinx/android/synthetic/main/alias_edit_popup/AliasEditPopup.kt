// What the Kotlin Android Extensions plugin generated for this layout: its views as properties.
package kotlinx.android.synthetic.main.alias_edit_popup

import android.app.Activity
import android.view.View
import aero.sita.tam.eta.R
import app.core.DialogButtonsView

val Activity.buttons: DialogButtonsView get() = findViewById(R.id.buttons)
val Activity.scrollView: View get() = findViewById(R.id.scrollView)
val Activity.scrollButtons: View get() = findViewById(R.id.scrollButtons)

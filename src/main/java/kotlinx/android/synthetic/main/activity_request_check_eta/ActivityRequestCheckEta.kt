// What the Kotlin Android Extensions plugin generated for this layout: its views as properties.
package kotlinx.android.synthetic.main.activity_request_check_eta

import android.app.Activity
import android.view.View
import aero.sita.tam.eta.R

val Activity.rlContent: View? get() = findViewById<View>(R.id.rlContent)

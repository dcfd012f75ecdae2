// What the Kotlin Android Extensions plugin generated for this layout: its views as properties.
package kotlinx.android.synthetic.main.activity_ek_reset_auth

import android.app.Activity
import android.view.View
import android.widget.*
import androidx.fragment.app.Fragment
import app.core.R

val Activity.btn_ek_reset_pass_code: Button get() = findViewById<Button>(R.id.btn_ek_reset_pass_code)
val Activity.btn_ek_cancel_reset: Button get() = findViewById<Button>(R.id.btn_ek_cancel_reset)

// What the Kotlin Android Extensions plugin generated for this layout: its views as properties.
package kotlinx.android.synthetic.main.fragment_pin_setup

import android.app.Activity
import android.view.View
import android.widget.*
import androidx.fragment.app.Fragment
import app.core.R

val Fragment.txt_pin_prompt_title: TextView get() = view!!.findViewById<TextView>(R.id.txt_pin_prompt_title)
val Fragment.txt_pin_prompt_feedback: TextView get() = view!!.findViewById<TextView>(R.id.txt_pin_prompt_feedback)
val Fragment.txt_pin_feedback: TextView get() = view!!.findViewById<TextView>(R.id.txt_pin_feedback)
val Fragment.txt_pin_hint: TextView get() = view!!.findViewById<TextView>(R.id.txt_pin_hint)

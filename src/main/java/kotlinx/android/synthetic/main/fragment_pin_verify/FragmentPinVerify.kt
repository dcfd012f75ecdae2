// What the Kotlin Android Extensions plugin generated for this layout: its views as properties.
package kotlinx.android.synthetic.main.fragment_pin_verify

import android.app.Activity
import android.view.View
import android.widget.*
import androidx.fragment.app.Fragment
import app.core.R

/**
 * Each property looks up its view again on every read. view!! throws NullPointerException when the
 * fragment has no view, that is before onCreateView returns or after onDestroyView.
 */
val Fragment.btn_pin_clear: Button get() = view!!.findViewById<Button>(R.id.btn_pin_clear)
val Fragment.btn_pin_delete: Button get() = view!!.findViewById<Button>(R.id.btn_pin_delete)
/**
 * Six code cells, indexed 0 to 5, with one property per cell.
 */
val Fragment.txt_pin_code_0: TextView get() = view!!.findViewById<TextView>(R.id.txt_pin_code_0)
val Fragment.txt_pin_code_1: TextView get() = view!!.findViewById<TextView>(R.id.txt_pin_code_1)
val Fragment.txt_pin_code_2: TextView get() = view!!.findViewById<TextView>(R.id.txt_pin_code_2)
val Fragment.txt_pin_code_3: TextView get() = view!!.findViewById<TextView>(R.id.txt_pin_code_3)
val Fragment.txt_pin_code_4: TextView get() = view!!.findViewById<TextView>(R.id.txt_pin_code_4)
val Fragment.txt_pin_code_5: TextView get() = view!!.findViewById<TextView>(R.id.txt_pin_code_5)
/**
 * These four share their names and ids with the properties in fragment_pin_setup; the package a
 * caller imports decides which one is used.
 */
val Fragment.txt_pin_prompt_title: TextView get() = view!!.findViewById<TextView>(R.id.txt_pin_prompt_title)
val Fragment.txt_pin_prompt_feedback: TextView get() = view!!.findViewById<TextView>(R.id.txt_pin_prompt_feedback)
val Fragment.txt_pin_feedback: TextView get() = view!!.findViewById<TextView>(R.id.txt_pin_feedback)
val Fragment.progress_pin_verify: ProgressBar get() = view!!.findViewById<ProgressBar>(R.id.progress_pin_verify)

// What the Kotlin Android Extensions plugin generated for this layout: its views as properties.
package kotlinx.android.synthetic.main.fragment_pin_verify.view

import android.app.Activity
import android.view.View
import android.widget.*
import androidx.fragment.app.Fragment
import app.core.R

val View.btn_pin_0: Button get() = findViewById<Button>(R.id.btn_pin_0)
val View.btn_pin_1: Button get() = findViewById<Button>(R.id.btn_pin_1)
val View.btn_pin_2: Button get() = findViewById<Button>(R.id.btn_pin_2)
val View.btn_pin_3: Button get() = findViewById<Button>(R.id.btn_pin_3)
val View.btn_pin_4: Button get() = findViewById<Button>(R.id.btn_pin_4)
val View.btn_pin_5: Button get() = findViewById<Button>(R.id.btn_pin_5)
val View.btn_pin_6: Button get() = findViewById<Button>(R.id.btn_pin_6)
val View.btn_pin_7: Button get() = findViewById<Button>(R.id.btn_pin_7)
val View.btn_pin_8: Button get() = findViewById<Button>(R.id.btn_pin_8)
val View.btn_pin_9: Button get() = findViewById<Button>(R.id.btn_pin_9)
val View.btn_pin_delete: Button get() = findViewById<Button>(R.id.btn_pin_delete)
val View.btn_pin_clear: Button get() = findViewById<Button>(R.id.btn_pin_clear)
val View.btn_pin_cancel: Button get() = findViewById<Button>(R.id.btn_pin_cancel)

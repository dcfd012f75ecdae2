// What the Kotlin Android Extensions plugin generated for this layout: its views as properties.
package kotlinx.android.synthetic.main.activity_passports

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.ScrollView
import aero.sita.android.tam.R
import app.core.DialogButtonsView

val Activity.scrollview_passport_field: ScrollView get() = findViewById(R.id.scrollview_passport_field)
val Activity.dialog_buttons_passport_nav: DialogButtonsView get() = findViewById(R.id.dialog_buttons_passport_nav)
val Activity.view_secondary_passport: View get() = findViewById(R.id.view_secondary_passport)
val Activity.buttonAdd: Button get() = findViewById(R.id.buttonAdd)

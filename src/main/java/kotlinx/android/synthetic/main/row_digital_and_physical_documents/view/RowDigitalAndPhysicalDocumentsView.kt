// What the Kotlin Android Extensions plugin generated for this layout: its views as properties.
package kotlinx.android.synthetic.main.row_digital_and_physical_documents.view

import android.view.View
import android.widget.TextView
import app.core.R

val View.document_text1: TextView get() = findViewById<TextView>(R.id.document_text1)
val View.document_text2: TextView get() = findViewById<TextView>(R.id.document_text2)
val View.row_item_delete_action: View get() = findViewById<View>(R.id.row_item_delete_action)

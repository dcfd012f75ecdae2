// What the Kotlin Android Extensions plugin generated for this layout: its views as properties.
package kotlinx.android.synthetic.main.view_alias_list.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.core.R

val View.empty_alias_tv: View get() = findViewById<View>(R.id.empty_alias_tv)
val View.alias_rv: RecyclerView get() = findViewById<RecyclerView>(R.id.alias_rv)

/*
 * Shows acknowledgements text. onCreate inflates the layout, sets a fixed title, reads the raw
 * HTML resource into one string and renders it into a TextView with Html.fromHtml. Orientation
 * changes pass the scroll view to adjustMargins.
 */
package aero.sita.tam.eta.ui.main.settings.about

import aero.sita.tam.eta.R
import android.os.Bundle
import android.text.Html
import android.widget.ScrollView
import android.widget.TextView
import app.core.BaseActivity

class AcknowledgementsActivity: BaseActivity() {

    override fun showsBackButton(): Boolean = true

    override fun onOrientationChanged(orientation: Int) {
        super.onOrientationChanged(orientation)
        findViewById<ScrollView>(R.id.scroll_view).run {
            adjustMargins(orientation, listOf(this))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_acknowledgements)

        findViewById<TextView>(R.id.title).apply {
            text = "Acknowledgements"
        }

        val textView = findViewById<TextView>(R.id.textView)
        // use closes the reader after readText, even when reading throws.
        val text = resources.openRawResource(R.raw.acknowledgementhtml).bufferedReader().use { it.readText() }
        // The text is parsed as HTML, so tags in the resource become styled spans and are not
        // shown as literal markup.
        textView.text = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
    }
}

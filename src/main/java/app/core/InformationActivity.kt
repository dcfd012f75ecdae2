/*
 * Displays a heading and a body text taken from the launching intent's extras. The body is
 * rendered as HTML when the link flag is set, and the back arrow closes the screen.
 */
package app.core

import android.os.Bundle
import android.text.Html
import android.view.MenuItem
import android.widget.TextView

class InformationActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_information)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.show()
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_new_back_arrow)

        val title = intent.getStringExtra("arg_information_heading")
        val content = intent.getStringExtra("arg_information_content")
        val hasLink = intent.getBooleanExtra("arg_information_contains_link", false)

        val toolbarTitle: TextView = findViewById(R.id.tvTitle)
        val infoContent: TextView = findViewById(R.id.tvInfoContent)

        // Clearing the action-bar title leaves tvTitle as the only place the heading appears.
        this.title = ""
        toolbarTitle.text = title
        if (hasLink) {
            // The HTML is parsed first, and the URL spans are then replaced on the resulting text.
            infoContent.text = Html.fromHtml(content, 0)
            infoContent.replaceUrlSpans()
        } else {
            infoContent.text = content
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}

package app.core

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InformationActivityTest {

    /** Clicks the info link of a question's text and returns the screen it opens. */
    private fun openFromLink(heading: String, content: String, containsLink: Boolean): InformationActivity {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = LinkTextFragment()
        host.supportFragmentManager.beginTransaction().add(fragment, "question").commitNow()
        val text = LinkTextFragment.createLinkText("Read the rules first", "rules",
            InfoLinkSpan(fragment, heading, content, containsLink))
        text.getSpans(0, text.length, ClickableSpan::class.java).single().onClick(TextView(host))
        val started: Intent = shadowOf(host).nextStartedActivity
        assertEquals(InformationActivity::class.java.name, started.component?.className)
        return Robolectric.buildActivity(InformationActivity::class.java, started).setup().get()
    }

    @Test
    fun infoTextOpensFromQuestionLink() {
        val screen = openFromLink("Criminal convictions", "Any conviction must be declared.", false)
        assertEquals("Criminal convictions", screen.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("Any conviction must be declared.", screen.findViewById<TextView>(R.id.tvInfoContent).text.toString())
        assertEquals("", screen.title.toString())
    }

    @Test
    fun linkedContentIsReadAsHtmlAndPlainContentIsNot() {
        val linked = openFromLink("Help", "See <a href=\"https://example.org/rules\">the rules</a>", true)
            .findViewById<TextView>(R.id.tvInfoContent).text
        assertEquals("See the rules", linked.toString())
        val urls = (linked as Spanned).getSpans(0, linked.length, URLSpan::class.java).map { it.url }
        assertTrue(urls.isNotEmpty() && urls.all { it == "https://example.org/rules" })

        val plain = openFromLink("Help", "See <b>this</b>", false).findViewById<TextView>(R.id.tvInfoContent).text
        assertEquals("See <b>this</b>", plain.toString())
    }

    @Test
    fun homeClosesTheScreen() {
        val screen = openFromLink("Help", "text", false)
        shadowOf(screen).clickMenuItem(android.R.id.home)
        assertTrue(screen.isFinishing)
    }
}

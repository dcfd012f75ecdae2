/*
 * Reaches InformationActivity the way users do, by clicking the clickable span of a question's
 * text. Robolectric records the started intent instead of launching it, so each test takes that
 * intent from the shadow of the starting activity and builds the screen from it. The tests check
 * the title and content it shows, that content marked as containing a link is parsed as HTML while
 * other content is shown literally, and that Home finishes the screen.
 */
package app.core

import aero.sita.tam.eta.features.application.presentation.ApplicationActivity
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.core.data.unlockApp
import backend.TestBackend
import com.google.android.material.checkbox.MaterialCheckBox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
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
        // commitNow attaches the fragment synchronously, so it is already added when the span is
        // clicked, with no looper idling.
        host.supportFragmentManager.beginTransaction().add(fragment, "question").commitNow()
        val text = LinkTextFragment.createLinkText("Read the rules first", "rules",
            InfoLinkSpan(fragment, heading, content, containsLink))
        // single() fails unless the built text holds exactly one clickable span.
        text.getSpans(0, text.length, ClickableSpan::class.java).single().onClick(TextView(host))
        val started: Intent = shadowOf(host).nextStartedActivity
        assertEquals(InformationActivity::class.java.name, started.component?.className)
        // The component is checked before building, so a wrong target fails here rather than
        // inside setup.
        return Robolectric.buildActivity(InformationActivity::class.java, started).setup().get()
    }

    /**
     * The criminal-conviction question's info link, in the application form (ApplicationActivity,
     * which stops in onCreate at its hidden traveller key, as the code does; the question is laid out in it from there).
     */
    @Test
    fun infoTextOpensFromQuestionLink() {
        TestBackend.server
        unlockApp()
        val controller = Robolectric.buildActivity(ApplicationActivity::class.java)
        // The assertion fails if create succeeds, so the test depends on that stop; start and
        // resume then run on the half-created activity.
        assertThrows(UnsupportedOperationException::class.java) { controller.create() }
        val form = controller.start().resume().get()
        val question = CriminalQuestionFragment()
        form.supportFragmentManager.beginTransaction().add(android.R.id.content, question).commitNow()
        // the box answers the question and readies the step
        assertEquals(false, form.primaryButton.isEnabled)
        question.requireView().findViewById<MaterialCheckBox>(R.id.checkBoxConviction).performClick()
        // Work the click posts to the main looper runs here, before the button state is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, form.primaryButton.isEnabled)

        val link = question.requireView().findViewById<TextView>(R.id.textAnswerInfoLink)
        val text = link.text as Spanned
        val span = text.getSpans(0, text.length, ClickableSpan::class.java).single()
        // Only the words "more information" carry the span, not the whole text view.
        assertEquals("more information", text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString())
        span.onClick(link)
        val started: Intent = shadowOf(form).nextStartedActivity
        val screen = Robolectric.buildActivity(InformationActivity::class.java, started).setup().get()
        assertEquals("Criminal convictions", screen.findViewById<TextView>(R.id.tvTitle).text.toString())
        // The content's lines come back joined by a newline.
        assertEquals("Declare every conviction.\nSpent convictions count too.", screen.findViewById<TextView>(R.id.tvInfoContent).text.toString())
    }

    @Test
    fun linkedContentIsReadAsHtmlAndPlainContentIsNot() {
        // With containsLink true the markup is parsed: the anchor tag disappears from the text and
        // becomes a URLSpan holding its href.
        val linked = openFromLink("Help", "See <a href=\"https://example.org/rules\">the rules</a>", true)
            .findViewById<TextView>(R.id.tvInfoContent).text
        assertEquals("See the rules", linked.toString())
        val urls = (linked as Spanned).getSpans(0, linked.length, URLSpan::class.java).map { it.url }
        assertTrue(urls.isNotEmpty() && urls.all { it == "https://example.org/rules" })

        val plain = openFromLink("Help", "See <b>this</b>", false).findViewById<TextView>(R.id.tvInfoContent).text
        // With containsLink false the tags stay as literal characters.
        assertEquals("See <b>this</b>", plain.toString())
    }

    @Test
    fun homeClosesTheScreen() {
        val screen = openFromLink("Help", "text", false)
        // The Home menu item finishes the screen rather than opening another.
        shadowOf(screen).clickMenuItem(android.R.id.home)
        assertTrue(screen.isFinishing)
    }
}

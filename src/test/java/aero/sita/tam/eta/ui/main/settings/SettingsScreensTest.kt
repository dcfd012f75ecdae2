package aero.sita.tam.eta.ui.main.settings

import aero.sita.tam.eta.R
import aero.sita.tam.eta.ui.main.MainActivity
import aero.sita.tam.eta.ui.main.settings.about.AboutActivity
import aero.sita.tam.eta.ui.main.settings.about.AcknowledgementsActivity
import aero.sita.tam.eta.ui.main.settings.contact.ContactActivity
import aero.sita.tam.eta.ui.main.settings.contact.FaqCategoryActivity
import aero.sita.tam.eta.ui.main.settings.help.HelpActivity
import aero.sita.tam.eta.ui.onboarding.AppUseConditionActivity
import aero.sita.tam.eta.ui.traveller.SelectTravellerForContactUsActivity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.AboutPreferenceFragment
import app.core.AgreementType
import app.core.BooleanCondition
import app.core.CardAsyncOps
import app.core.ContactUsTravellerClickListener
import app.core.ContactStore
import app.core.DataStoreUtil
import app.core.FaqAdapter
import app.core.FaqRepository
import app.core.HelpArticles
import app.core.InAppReviewHelper
import app.core.ItemListAdapter2
import app.core.ItemMapper
import app.core.Note
import app.core.NoticeStore
import app.core.SettingsFragment
import app.core.data.await
import app.core.data.unlockApp
import backend.TestBackend
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.play.core.review.ReviewException
import com.google.android.play.core.review.model.ReviewErrorCode
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {
    companion object {
        /** The backend replacement runs before the Application reads its base address. */
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.server
        }
    }

    private val server = TestBackend.server

    @Before
    fun start() {
        TestBackend.online()
        unlockApp()
        ContactStore.loadContacts("""[{"email":"a@example.org","category":"3","desc":"Payment"},{"email":"b@example.org","category":"7","desc":"Other"}]""")
        HelpArticles.load("""{"en":[{"title":"Validity","category":"Visa","content":"Two years"},{"title":"Card","category":"Fees","content":"Yes"}]}""")
    }

    /** The main screen that the start opens after the PIN; it stops in onResume at a hidden flag (MainTabsTest). */
    private fun main(): MainActivity {
        val controller = Robolectric.buildActivity(MainActivity::class.java).create().start()
        assertThrows(UnsupportedOperationException::class.java) { controller.resume() }
        return controller.get()
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertTrue(condition())
    }

    private fun RecyclerView.row(position: Int): View {
        scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** HelpActivity as the contact topic "Visa" of the contact FaqCategoryActivity opens it. */
    private fun helpForTopic(): HelpActivity {
        val topics = Robolectric.setupActivity(FaqCategoryActivity::class.java)
        shadowOf(Looper.getMainLooper()).idle()
        val list = topics.findViewById<RecyclerView>(R.id.recycler_view)
        list.row((list.adapter as ItemListAdapter2).items.indexOf("Visa")).findViewById<TextView>(R.id.item_text).performClick()
        val help = Robolectric.buildActivity(HelpActivity::class.java, shadowOf(topics).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return help
    }

    private fun contactButtonOpens(help: HelpActivity): Intent {
        help.findViewById<Button>(R.id.contact_us_button).performClick()
        var next: Intent? = null
        waitFor { next = next ?: shadowOf(help).nextStartedActivity; next != null }
        return next!!
    }

    // The "more" tab of the main screen finds its preferences under hidden keys and stops when it
    // loads, as the code does. Its entries' intents are built here as the fragment builds them: the conditions of use
    // (AppUseConditionActivity with the stored notice) and AcknowledgementsActivity, which shows its raw HTML text. The about screen loads its preferences,
    // named by a number of the older numbering (README), and stops at its first hidden key, as the settings tab does.
    @Test
    fun moreTabStopsThenAcknowledgementsShowAndAboutStops() {
        val main = main()
        val tab = assertThrows(UnsupportedOperationException::class.java) {
            main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.nav_more
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals("hidden: not decoded", tab.message)
        assertTrue(tab.stackTrace.any { it.className.startsWith(SettingsFragment::class.java.name) && it.methodName == "decode" })

        NoticeStore.parseNotices("""[{"id":"77","version":"2","en":{"title":"Conditions","content":"Use it."}}]""")
        val conditions = AppUseConditionActivity.createIntent(main, NoticeStore.findNotice(AgreementType.APP_USE_CONDITION)!!, false)
        val shown = Robolectric.buildActivity(AppUseConditionActivity::class.java, conditions).setup().get()
        assertEquals("Conditions", shown.findViewById<TextView>(R.id.noticeTitle).text.toString())
        val acknowledgements = Robolectric.buildActivity(AcknowledgementsActivity::class.java, Intent(main, AcknowledgementsActivity::class.java)).setup().get()
        assertEquals("Acknowledgements", acknowledgements.findViewById<TextView>(R.id.title).text.toString())
        assertTrue(acknowledgements.findViewById<TextView>(R.id.textView).text.isNotBlank())

        // its decode reads the hidden key's characters, which the first commit holds empty, before any look-up
        val about = assertThrows(ArrayIndexOutOfBoundsException::class.java) {
            Robolectric.buildActivity(AboutActivity::class.java, Intent(main, AboutActivity::class.java)).setup()
        }
        assertTrue(about.stackTrace.any { it.className.startsWith(AboutPreferenceFragment::class.java.name) && it.methodName == "decode" })
        assertTrue(about.stackTrace.any { it.className == AboutPreferenceFragment::class.java.name && it.methodName == "setVersionTitle" })
    }

    // A contact topic (the contact FaqCategoryActivity, which the hidden settings entries would open) opens
    // HelpActivity with the FAQ of that topic; its contact button leads to the contact form when no traveller is saved.
    @Test
    fun contactTopicShowsItsFaqAndLeadsToTheContactForm() {
        val help = helpForTopic()
        val faqs = help.findViewById<RecyclerView>(R.id.recycler_view).adapter as FaqAdapter
        assertEquals(listOf("Validity"), faqs.items.map { it.text })
        assertEquals(View.VISIBLE, help.findViewById<Button>(R.id.contact_us_button).visibility)
        assertEquals(ContactActivity::class.java.name, contactButtonOpens(help).component!!.className)
    }

    // With a traveller saved, the contact button opens the traveller choice; the chosen traveller is handed
    // on under a key that a decoder builds from strings of the older numbering (README): it reads them and stops at the hidden key, as the code does. The contact form goes on from
    // the intent it would build: an empty message is refused, then the enquiry reaches the backend replacement.
    @Test
    fun enquiryAboutAChosenTravellerIsSentToTheBackend() {
        CardAsyncOps.insertCard(Note(0, true, 0, 0, "1.0")).await()
        val help = helpForTopic()
        val choice = Robolectric.buildActivity(SelectTravellerForContactUsActivity::class.java, contactButtonOpens(help)).setup().get()
        val list = choice.findViewById<RecyclerView>(R.id.list)
        waitFor { list.adapter!!.itemCount == 1 }
        list.row(0).performClick()
        val stop = assertThrows(UnsupportedOperationException::class.java) { choice.findViewById<Button>(R.id.primaryButton).performClick() }
        assertEquals("hidden: not decoded", stop.message) // past the strings of the older numbering, at the hidden key
        assertTrue(stop.stackTrace.any { it.className == SelectTravellerForContactUsActivity::class.java.name && it.methodName == "startContactActivity" })
        val added = assertThrows(UnsupportedOperationException::class.java) { choice.findViewById<Button>(R.id.btn_add).performClick() }
        assertTrue(added.stackTrace.any { it.className == ContactUsTravellerClickListener::class.java.name }) // no traveller: the same key
        assertNull(shadowOf(choice).nextStartedActivity)

        val contact = Robolectric.buildActivity(ContactActivity::class.java, Intent(choice, ContactActivity::class.java)).setup().get()
        contact.findViewById<Spinner>(R.id.contact_type).setSelection(0)
        contact.findViewById<EditText>(R.id.contact_given_name).setText("Jo")
        contact.findViewById<EditText>(R.id.contact_email).setText("jo@example.org")
        contact.findViewById<TextView>(R.id.contact_send).performClick()
        assertNotNull(contact.findViewById<EditText>(R.id.contact_message).error)
        val before = server.enquiries.size
        contact.findViewById<EditText>(R.id.contact_message).setText("Where is my ETA?")
        contact.findViewById<TextView>(R.id.contact_send).performClick()
        waitFor { server.enquiries.size > before && contact.findViewById<TextView>(R.id.contact_status).text.isNotEmpty() }
        val sent = server.enquiries.last()
        assertEquals("Where is my ETA?", sent.get("message").asString)
        assertEquals("3", sent.get("typeOfEnquiry").asString)
        assertEquals(contact.getString(R.string.contact_sent), contact.findViewById<TextView>(R.id.contact_status).text.toString())
    }

    // The help FAQ that HelpActivity searches: the query picks a category, an empty one gives all
    // articles, the categories are the suggestions; bad JSON keeps what was loaded.
    @Test
    fun faqSearchFollowsTheLoadedArticles() {
        HelpArticles.load("""{"en":[{"title":"Pay","category":"Payment","content":"By card"},""" +
            """{"title":"Refund","category":"Payment","content":"No"},{"title":"Photo","category":"Face","content":"Plain"}]}""")
        val repository = FaqRepository(ItemMapper())
        assertEquals(listOf("Pay", "Refund"), repository.searchItems("Payment").map { it.text })
        assertEquals(listOf(1, 2, 3), repository.searchItems("").map { it.itemId })
        assertEquals("By card", repository.searchItems("Payment").first().detail?.label)
        assertTrue(repository.getSuggestions().containsAll(listOf("Payment", "Face")))
        HelpArticles.load("{")
        assertEquals(3, repository.searchItems("").size)
    }

    // The in-app review: not asked while the condition is off; then asked once per install, and without
    // the Play Store the request fails with the library's own error.
    @Test
    fun reviewIsAskedOnceAndFailsWithoutTheStore() {
        val activity = main()
        val requested = { runBlocking { DataStoreUtil.getBooleanFlow(activity, "in_app_review_requested").first() } }
        val failures = mutableListOf<Exception>()
        runBlocking { InAppReviewHelper(BooleanCondition { false }).requestReview(activity) { failures.add(it) } }
        assertFalse(requested())

        val helper = InAppReviewHelper(BooleanCondition { true })
        runBlocking { helper.requestReview(activity) { failures.add(it) } }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(requested())
        assertEquals(ReviewErrorCode.PLAY_STORE_NOT_FOUND, (failures.single() as ReviewException).errorCode)

        runBlocking { helper.requestReview(activity) { failures.add(it) } }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, failures.size)
    }
}

package aero.sita.tam.eta.ui.main.settings

import aero.sita.android.core.di.AutoInjectActivity
import aero.sita.tam.eta.R
import aero.sita.tam.eta.ui.main.settings.about.AboutActivity
import aero.sita.tam.eta.ui.main.settings.about.AcknowledgementsActivity
import aero.sita.tam.eta.ui.main.settings.contact.ContactActivity
import aero.sita.tam.eta.ui.main.settings.contact.FaqCategoryActivity
import aero.sita.tam.eta.ui.main.settings.help.HelpActivity
import android.view.View
import android.widget.Button
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import app.core.FaqAdapter
import app.core.ItemListAdapter2
import app.core.PqProviderFactory
import app.core.PsFactory
import app.core.PwFactory
import app.core.SearchViewModel
import app.core.SettingsFragment
import androidx.appcompat.app.AppCompatActivity
import app.core.SearchViewModelFactory
import app.core.SuggestionSource
import app.core.SuggestionViewModel
import javax.inject.Provider
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import app.core.ApiManager
import app.core.BaseApplication
import app.core.BooleanCondition
import app.core.Choice
import app.core.ContactStore
import app.core.DataStoreUtil
import app.core.CardAsyncOps
import app.core.Note
import app.core.data.await
import app.core.data.reopenDatabase
import aero.sita.tam.eta.ui.traveller.SelectTravellerForContactUsActivity
import app.core.FaqRepository
import app.core.HelpArticles
import app.core.InAppReviewHelper
import app.core.ItemMapper
import app.core.ViewModelFactory
import backend.TestBackend
import com.google.android.play.core.review.ReviewException
import com.google.android.play.core.review.model.ReviewErrorCode
import dagger.android.AndroidInjector
import dagger.android.HasAndroidInjector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = SettingsScreensTest.App::class)
class SettingsScreensTest {
    /** Until the app's Dagger graph lands: injects the shared view model factory, as its subcomponents do, with the help screens' view models. */
    class App : BaseApplication(), HasAndroidInjector {
        private val faqs = PsFactory.create { PwFactory.getInstance().get() as ItemMapper }
        private val models = mapOf<Class<out ViewModel>, Provider<ViewModel>>(
            SearchViewModel::class.java to Provider { SearchViewModelFactory.create { faqs.get() as SuggestionSource }.get() as ViewModel },
            SuggestionViewModel::class.java to Provider { PqProviderFactory.create { faqs.get() as SuggestionSource }.get() as ViewModel })
        override fun androidInjector() = AndroidInjector<Any> { (it as? AutoInjectActivity)?.viewModelFactory = ViewModelFactory(models) }
    }

    private val server = TestBackend.server

    @Before
    fun start() {
        TestBackend.online()
        ApiManager.setConfig(Choice.current().env)
        ContactStore.loadContacts("""[{"email":"a@example.org","category":"3","desc":"Payment"},{"email":"b@example.org","category":"7","desc":"Other"}]""")
    }

    private fun contactScreen(email: String, message: String): ContactActivity {
        val activity = Robolectric.setupActivity(ContactActivity::class.java)
        activity.findViewById<Spinner>(R.id.contact_type).setSelection(0)
        activity.findViewById<EditText>(R.id.contact_given_name).setText("Jo")
        activity.findViewById<EditText>(R.id.contact_email).setText(email)
        activity.findViewById<EditText>(R.id.contact_message).setText(message)
        activity.findViewById<TextView>(R.id.contact_send).performClick()
        return activity
    }

    @Test
    fun contactFormSendsTheEnquiryToTheBackend() {
        val before = server.enquiries.size
        val activity = contactScreen("jo@example.org", "Where is my ETA?")
        val deadline = System.currentTimeMillis() + 10_000
        while (server.enquiries.size == before || activity.findViewById<TextView>(R.id.contact_status).text.isEmpty()) {
            assertTrue(System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        val sent = server.enquiries.last()
        assertEquals("Where is my ETA?", sent.get("message").asString)
        assertEquals("3", sent.get("typeOfEnquiry").asString)
        assertEquals(activity.getString(R.string.contact_sent), activity.findViewById<TextView>(R.id.contact_status).text.toString())
    }

    @Test
    fun contactFormRefusesAnEmptyMessage() {
        val before = server.enquiries.size
        val activity = contactScreen("jo@example.org", " ")
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(activity.findViewById<EditText>(R.id.contact_message).error)
        assertEquals(before, server.enquiries.size)
    }

    // Help from the contact topics (the contact FaqCategoryActivity, the settings tab's entry): a topic opens
    // HelpActivity with the FAQ of that topic and the contact button, which leads to the contact form
    // when no traveller is saved.
    @Test
    fun contactTopicShowsItsFaqAndLeadsToTheContactForm() {
        HelpArticles.load("""{"en":[{"title":"Validity","category":"Visa","content":"Two years"},{"title":"Card","category":"Fees","content":"Yes"}]}""")
        val topics = Robolectric.setupActivity(FaqCategoryActivity::class.java)
        shadowOf(Looper.getMainLooper()).idle()
        val list = topics.findViewById<RecyclerView>(R.id.recycler_view)
        val visa = (list.adapter as ItemListAdapter2).items.indexOf("Visa")
        list.scrollToPosition(visa)
        shadowOf(Looper.getMainLooper()).idle()
        list.findViewHolderForAdapterPosition(visa)!!.itemView.findViewById<TextView>(R.id.item_text).performClick()
        val help = Robolectric.buildActivity(HelpActivity::class.java, shadowOf(topics).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val faqs = help.findViewById<RecyclerView>(R.id.recycler_view).adapter as FaqAdapter
        assertEquals(listOf("Validity"), faqs.items.map { it.text })
        val contact = help.findViewById<Button>(R.id.contact_us_button)
        assertEquals(View.VISIBLE, contact.visibility)
        fun next(): String? {
            contact.performClick()
            val deadline = System.currentTimeMillis() + 5000
            var next: Intent? = null
            while (next == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                next = shadowOf(help).nextStartedActivity
                Thread.sleep(5)
            }
            return next?.component?.className
        }
        reopenDatabase("2468") // no traveller saved yet
        assertEquals(ContactActivity::class.java.name, next())
        // with a traveller saved, the enquiry is first tied to one of them
        CardAsyncOps.insertCard(Note(0, true, 0, 0, "1.0")).await()
        assertEquals(SelectTravellerForContactUsActivity::class.java.name, next())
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
        val activity = Robolectric.setupActivity(AcknowledgementsActivity::class.java)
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

    // Jobs 1 and 2: the settings ("more") tab, as the main screen's navigation hosts it, finds its preferences
    // under keys that are hidden strings, and the about screen names its preferences by a number of the older
    // numbering (README): each stops there, as the code does.
    @Test
    fun settingsTabAndAboutStopAtTheirHiddenPreferenceKeys() {
        val host = Robolectric.setupActivity(AppCompatActivity::class.java)
        val tab = assertThrows(UnsupportedOperationException::class.java) {
            host.supportFragmentManager.beginTransaction().add(android.R.id.content, SettingsFragment()).commitNow()
        }
        assertEquals("hidden: not decoded", tab.message)
        val about = assertThrows(android.content.res.Resources.NotFoundException::class.java) {
            Robolectric.setupActivity(AboutActivity::class.java)
        }
        assertEquals("Resource ID #0x7f150003", about.message)
    }
}

package aero.sita.tam.eta.ui.application

import aero.sita.tam.eta.R
import aero.sita.tam.eta.ui.main.MainActivity
import android.view.View
import android.widget.TextView
import app.core.ApiClient2
import app.core.ApiManager
import app.core.CardAsyncOps
import app.core.Choice
import app.core.ConfigStore
import app.core.DocumentStatus
import app.core.IdDocument
import app.core.Note
import app.core.NoticeStore
import app.core.PassportNavigator2
import app.core.PassportRepository
import app.core.ScanResult
import app.core.VisaDetailRepository
import app.core.VisaInfo
import app.core.data.await
import androidx.test.core.app.ApplicationProvider
import app.core.data.unlockApp
import backend.TestBackend
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import android.os.Looper
import androidx.lifecycle.LiveData
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The hub opens RequestCheckETAActivity with an intent whose traveller key is a hidden
 * string, and the screen reads it through another, where it stops, as the code does; the test runs the screen's
 * view model's fetch, then the details screen that it opens.
 */
@RunWith(RobolectricTestRunner::class)
class CheckEtaStatusTest {
    @Before
    fun start() {
        TestBackend.server
        TestBackend.online()
        ApiManager.setConfig(Choice.current().env)
        unlockApp()
        ConfigStore.store["FEE_AMOUNT_TRAVELLER"] = 2000
        ConfigStore.store["FEE_CURRENCY_TRAVELLER"] = "AUD"
    }

    private fun travellerWithPassport(number: String): Long {
        val id = CardAsyncOps.insertCard(Note(0, true, 0, 0, "1.0")).await()!!
        val scan = ScanResult(number, "P", "JANE", "CITIZEN", "CITIZEN<<JANE", "F", "1990-01-02", "GBR", null,
            "2031-03-05", "2021-03-05", null, "GBR", "PASSPORT OFFICE", "LONDON", null, null, null, null, null,
            "P<GBRCITIZEN<<JANE", null, true, null)
        PassportRepository.insertPassport(IdDocument(scan, true, id)).await()
        return id
    }

    /** Collects the view model's flow on the main thread, as RequestCheckETAActivity's lifecycle scope does. */
    private fun fetchStatus(travellerId: Long): VisaInfo? {
        var answer: LiveData<VisaInfo>? = null
        CoroutineScope(Dispatchers.Main).launch { answer = VisaDetailRepository().getVisaDetails(travellerId).first() }
        val deadline = System.currentTimeMillis() + 5000
        while (answer == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return TestBackend.await(answer!!)
    }

    private fun shown(info: VisaInfo): CheckETADetailsActivity {
        val intent = CheckETADetailsActivity.createIntent(ApplicationProvider.getApplicationContext(), info)
        return Robolectric.buildActivity(CheckETADetailsActivity::class.java, intent).setup().get()
    }

    private fun main(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).create().start()
        assertThrows(UnsupportedOperationException::class.java) { main.resume() }
        return main.get()
    }

    @Test
    fun submittedApplicationIsFetchedAndShownAsFurtherAssessment() {
        val json = """{"travelDocument":{"no":"PA7654321","birthDate":"1990-01-02"}}"""
        TestBackend.await(ApiClient2.postForm(json, "jo@example.org", "tx-status-1"))
        val travellerId = travellerWithPassport("PA7654321")
        val hop = assertThrows(UnsupportedOperationException::class.java) { PassportNavigator2.openRequestCheckEta(main(), travellerId) }
        assertTrue(hop.stackTrace.any { it.className.startsWith(RequestCheckETAActivity::class.java.name) && it.methodName == "newIntent" })
        val info = fetchStatus(travellerId)!!

        assertEquals(DocumentStatus.Referred, info.visaStatus)
        val screen = shown(info)
        assertEquals("Further assessment", screen.findViewById<TextView>(R.id.box_decision).text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.unavailable_message_text).visibility)
        assertEquals(screen.getString(R.string.text_further_assessment, "$20"),
            screen.findViewById<TextView>(R.id.unavailable_message_text).text.toString())
    }

    @Test
    fun grantedAuthorisationShowsTheTravellersDetails() {
        val json = """{"travelDocument":{"no":"PG1112223","birthDate":"1990-01-02"}}"""
        val number = TestBackend.await(ApiClient2.postForm(json, "jo@example.org", "tx-status-2"))!!.confirmation!!
        TestBackend.server.applicationStatus[number] = "FoundValid"
        val info = fetchStatus(travellerWithPassport("PG1112223"))!!
        assertEquals(true, info.isEligible)

        val screen = shown(info)
        assertEquals("Granted", screen.findViewById<TextView>(R.id.box_decision).text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.box_granted_holder).visibility)
        assertEquals("PG1112223", screen.findViewById<TextView>(R.id.passport).text.toString())
        assertEquals(number, screen.findViewById<TextView>(R.id.grant_number).text.toString())

        val withCondition = shown(info.copy(conditions = listOf("", "No further stay")))
        assertEquals(View.VISIBLE, withCondition.findViewById<View>(R.id.row_condition_1).visibility)
        assertEquals("No further stay", withCondition.findViewById<TextView>(R.id.text_condition_1).text.toString())
    }

    /** The screen's two dialogs: "unable to get" for a traveller the server does not know, retry for no answer. */
    @Test
    fun unknownTravellerIsNotFoundAndAnUnreachableServerAnswersNothing() {
        val travellerId = travellerWithPassport("PN0000001")
        assertEquals(DocumentStatus.NotFound, fetchStatus(travellerId)!!.visaStatus)

        val url = System.getProperty("eta.backend.url")
        System.setProperty("eta.backend.url", "http://127.0.0.1:9/")
        try {
            ApiManager.setConfig(Choice.current().env)
            assertNull(fetchStatus(travellerId))
        } finally {
            System.setProperty("eta.backend.url", url)
            ApiManager.setConfig(Choice.current().env)
        }
    }

    // The main screen's button arms the hub's visa check (confirmDelete with the mask flag; with a
    // notice loaded it would first open the notice screen, whose intent key is hidden); the status screen's check
    // then takes the hub's visa-check branch, whose traveller extra is a hidden string, and stops there;
    // VisaCheckActivity reads that extra through a hidden string as it opens, and stops there too. Its status comes
    // from the same view model as the status screen's (VisaDetailRepository, above).
    @Test
    fun visaCheckFromTheMainScreenStopsAtItsHiddenTravellerKey() {
        // the launcher stops before the remote config's notices are read; earlier tests of this process may have
        // parsed some, so the list is emptied as an empty config does
        NoticeStore.parseNotices("[]")
        main().findViewById<View>(R.id.fab_delete_history).performClick()
        assertTrue(PassportNavigator2.isPendingFlag())
        val check = Robolectric.buildActivity(CheckETAActivity::class.java).create().start().postCreate(null).resume().get()
        val hop = assertThrows(UnsupportedOperationException::class.java) { check.findViewById<View>(R.id.primaryButton).performClick() }
        assertEquals("hidden: not decoded", hop.message)
        assertFalse(PassportNavigator2.isPendingFlag())
        val stop = assertThrows(UnsupportedOperationException::class.java) {
            Robolectric.buildActivity(VisaCheckActivity::class.java).create()
        }
        assertTrue(stop.stackTrace.any { it.className.startsWith(VisaCheckActivity::class.java.name) && it.methodName == "onCreate" })
    }
}

package aero.sita.tam.eta.ui.traveller

import aero.sita.tam.eta.R
import aero.sita.android.tam.ui.AddTravellerActivity
import aero.sita.android.tam.ui.PassportDetailsActivity
import aero.sita.android.tam.ui.TravellerActivity
import aero.sita.tam.eta.features.personalinfo.presentation.base.BaseApplicantDetailsActivity
import aero.sita.tam.eta.features.personalinfo.presentation.profile.ApplicantDetailsActivity
import aero.sita.tam.eta.ui.application.ModalPassportDetailsActivity
import aero.sita.tam.eta.ui.infoAgreement.ETANoticeActivity
import aero.sita.tam.eta.ui.main.MainActivity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.core.AsyncDatabase
import app.core.CardAsyncOps
import app.core.NameChangeRecord
import app.core.NotificationChannel2
import app.core.PersonalInfo
import app.core.PhoneNumber
import app.core.PhoneType
import app.core.PostalAddress
import app.core.IdDocument
import app.core.NoticeStore
import app.core.Note
import app.core.PassportNavigator2
import app.core.PassportDetailsLauncher
import app.core.PassportRepository
import app.core.RecordQuery
import app.core.ScanResult
import app.core.TravellerDetailsViewModel
import app.core.TravellerRowView
import app.core.TripRepository
import app.core.data.await
import app.core.data.unlockApp
import backend.TestBackend
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.radiobutton.MaterialRadioButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * With the Application of the manifest, from the main screen that the start
 * opens (it stops in onResume at a hidden flag, as MainTabsTest shows).
 */
@RunWith(RobolectricTestRunner::class)
class TravellerScreensTest {
    @Before
    fun openDatabase() {
        TestBackend.server
        unlockApp()
        // The process lifecycle registers its activity callbacks once per test process, on the first Application.
        (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).currentState = Lifecycle.State.STARTED
        // The information notice, as the remote config loader hands it to NoticeStore.
        NoticeStore.parseNotices("""[{"id":"88","version":"1","en":{"title":"Information","content":"Read it."}}]""")
    }

    private fun scan(id: String, given: String) = ScanResult(
        id, "P", given, "CITIZEN", "CITIZEN<<$given", "F", "1990-01-02", "AUS", null, "2031-03-05",
        "2021-03-05", null, "AUS", "PASSPORT OFFICE", "SYDNEY", "1", null, null, null, null,
        "P<AUSCITIZEN<<$given", null, true, null)

    /** A traveller stored as the add-traveller chain leaves one: the card, then its passport. */
    private fun storeTraveller(documentId: String, given: String): Pair<Long, Long> {
        val travellerId = CardAsyncOps.insertCard(Note(0, true, 0, 0, "1.0")).await()!!
        val documentId = PassportRepository.insertPassport(IdDocument(scan(documentId, given), false, travellerId)).await()!!
        return travellerId to documentId
    }

    private fun main(): MainActivity {
        val controller = Robolectric.buildActivity(MainActivity::class.java).create().start()
        assertThrows(UnsupportedOperationException::class.java) { controller.resume() }
        return controller.get()
    }

    // Room answers on its own executor, so the main looper is run until the condition holds.
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(condition())
    }

    private fun RecyclerView.rows(count: Int): List<View> {
        waitFor { adapter!!.itemCount == count }
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        layout(0, 0, 1080, measuredHeight)
        return (0 until count).map { findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun applicantsTab(main: MainActivity): RecyclerView {
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.nav_users
        shadowOf(Looper.getMainLooper()).idle()
        return main.findViewById(R.id.recyclerViewTraveller)
    }

    private fun stopsIn(screen: Class<*>, method: String, action: () -> Unit) {
        val stop = assertThrows(RuntimeException::class.java) { action() }
        assertTrue(stop.stackTraceToString(), stop.stackTrace.any { it.className.startsWith(screen.name) && it.methodName == method })
    }

    // The applicants tab lists the stored travellers; its add button opens the traveller choice, where
    // a picked traveller (or a new one) goes on to the information notice, whose intent names the traveller's
    // extra through a hidden string: it stops there, as the code does.
    @Test
    fun applicantsTabListsTheTravellersAndTheChoiceGoesOnToTheNotice() {
        storeTraveller("PA1234567", "JANE")
        storeTraveller("PB7654321", "JOHN")
        val main = main()
        val listed = applicantsTab(main).rows(2)
        assertEquals(listOf("Jane Citizen", "John Citizen"), listed.map { it.findViewById<TextView>(R.id.record_id).text.toString() })

        main.findViewById<View>(R.id.fab_add_user).performClick()
        waitFor { shadowOf(main).peekNextStartedActivity() != null }
        val choice = Robolectric.buildActivity(SelectTravellerActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val list = choice.findViewById<RecyclerView>(R.id.list)
        val rows = list.rows(2).map { it.findViewById<TravellerRowView>(R.id.traveller_row) }
        assertEquals(listOf("Jane Citizen", "John Citizen"), rows.map { it.findViewById<TextView>(R.id.traveller_name_tv).text.toString() })
        val primary = choice.findViewById<Button>(R.id.primaryButton)
        assertFalse(primary.isEnabled)

        rows[1].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(false, true), list.rows(2).map {
            it.findViewById<TravellerRowView>(R.id.traveller_row).findViewById<MaterialRadioButton>(R.id.traveller_radio).isChecked
        })
        assertTrue(primary.isEnabled)
        stopsIn(ETANoticeActivity::class.java, "createIntent") {
            primary.performClick()
            waitFor { false }
        }
        stopsIn(ETANoticeActivity::class.java, "createIntent") { choice.findViewById<Button>(R.id.btn_add).performClick() }
    }

    /** The profile screen as a row's details button opens it, up to its stops at the hidden traveller key. */
    private fun profileScreen(main: MainActivity): ApplicantDetailsActivity {
        val row = applicantsTab(main).rows(1).single()
        stopsIn(ApplicantDetailsActivity::class.java, "decodeString") { row.findViewById<Button>(R.id.applicant_details).performClick() }
        val controller = Robolectric.buildActivity(ApplicantDetailsActivity::class.java, Intent(main, ApplicantDetailsActivity::class.java)
            .putExtra("arg_deletable_profile", true).putExtra("arg_editable_profile", true))
        stopsIn(BaseApplicantDetailsActivity::class.java, "onCreate") { controller.create() }
        return controller.get()
    }

    // A row's details button opens the profile screen, whose intent names the traveller's extra through
    // a hidden string, and the screen reads it under a hidden key as it opens: both stop there, as the code
    // does. From there the profile screen's own view model (the app's graph hands it over) shows the
    // traveller's passports, other names and contacts, and its delete removes the traveller.
    @Test
    fun applicantRowOpensTheProfileWhichShowsAndDeletesTheTraveller() {
        val (travellerId, documentId) = storeTraveller("PA1234567", "JANE")
        AsyncDatabase.insertAsync(PersonalInfo(travellerId, "AUS", emptyList<NameChangeRecord>(),
            PostalAddress("1 Main St", "Sydney", "NSW", "2000", "Australia", "AU"), "jane@example.org",
            NotificationChannel2.Email, listOf(PhoneNumber("61", "400000000", PhoneType.MOBILE)))).await()
        val screen = profileScreen(main())
        val viewModel = ViewModelProvider(screen, screen.viewModelFactory)[TravellerDetailsViewModel::class.java]
        viewModel.travellerId = travellerId
        val profile = viewModel.travellerRepository.getApplicationById(travellerId).await()!!
        assertEquals("Jane Citizen", profile.name)
        assertEquals(documentId, profile.primaryPassport!!.documentId)
        assertEquals("jane@example.org", profile.email)
        assertTrue(profile.address!!.contains("Sydney"))
        assertTrue(profile.mobilePhone!!.contains("400000000"))

        // the screen's delete (runDeleteAction) takes the first answer, and the screen then closes
        val removed = TripRepository().hasDocument(travellerId)
        var result: Boolean? = null
        removed.observeForever(object : Observer<Boolean> {
            override fun onChanged(value: Boolean) { result = value; removed.removeObserver(this) }
        })
        waitFor { result != null }
        assertNull(RecordQuery.getRecord(travellerId).await())
    }

    // The hub opens a passport's details (the profile screens call it for a passport row): the stored
    // passport is shown and deleted, the traveller's other passport stays; the modal screen offers no delete unless
    // the caller allows it. The passports list (openEtaStatus) names its traveller's extra through a hidden string
    // and stops there.
    @Test
    fun passportDetailsOpenedThroughTheHubShowAndDeleteThePassport() {
        val (travellerId, otherId) = storeTraveller("PB7654321", "JANE")
        val documentId = PassportRepository.insertPassport(IdDocument(scan("PA1234567", "JANE"), false, travellerId)).await()!!
        val main = main()
        PassportNavigator2.openPassportDetails(main, documentId, false, true)
        val modal = Robolectric.buildActivity(ModalPassportDetailsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        waitFor { modal.findViewById<TextView>(R.id.surname).text.toString() == "CITIZEN" }
        assertEquals(View.GONE, modal.findViewById<View>(R.id.panelDeletable).visibility)

        PassportNavigator2.openPassportDetails(main, documentId, true, false)
        val details = Robolectric.buildActivity(PassportDetailsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        waitFor { details.findViewById<TextView>(R.id.dateBirth).text.toString() == "PA1234567" }
        details.findViewById<Button>(R.id.buttonDeletePassport).performClick()
        waitFor { details.isFinishing }
        assertNull(PassportRepository.getPassport(documentId).await())
        assertEquals(listOf(otherId), RecordQuery.getRecord(travellerId).await()!!.travelDocument!!.map { it.id })

        stopsIn(PassportNavigator2::class.java, "launchWithIdForResult") { PassportNavigator2.openEtaStatus(main, travellerId) }
    }

    // The profile screen's add-passport launcher (the graph's) opens the add-traveller screen for
    // another passport, which reads its traveller under a hidden key as it opens (TravellerActivity) and stops
    // there, as the code does (the scan and face steps after it have their own tests); with three other
    // passports the launcher refuses with its dialog instead.
    @Test
    fun addPassportOpensTheAddTravellerScreenUpToThreeOtherPassports() {
        val (travellerId, _) = storeTraveller("PA1234567", "JANE")
        val main = main()
        val screen = profileScreen(main)
        screen.passportLauncher.launchAdditionalPassport(screen, travellerId)
        waitFor { shadowOf(screen).peekNextStartedActivity() != null }
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(AddTravellerActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.getBooleanExtra("arg_additional_passport", false))
        stopsIn(TravellerActivity::class.java, "onCreate") { Robolectric.buildActivity(AddTravellerActivity::class.java, intent).create() }

        listOf("PB1000001", "PB1000002", "PB1000003").forEach {
            PassportRepository.insertPassport(IdDocument(scan(it, "JANE"), false, travellerId)).await()
        }
        screen.passportLauncher.launchAdditionalPassport(screen, travellerId)
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
    }
}

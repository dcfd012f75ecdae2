package aero.sita.tam.eta.ui.main

import aero.sita.tam.eta.R
import aero.sita.tam.eta.features.application.presentation.applicationDetails.ApplicationDetailsActivity
import aero.sita.tam.eta.features.personalinfo.presentation.profile.ApplicantDetailsActivity
import aero.sita.tam.eta.ui.application.CheckETAActivity
import aero.sita.tam.eta.ui.application.RequestCheckETAActivity
import aero.sita.tam.eta.ui.application.VisaCheckActivity
import aero.sita.tam.eta.ui.traveller.SelectTravellerActivity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.core.ApplicationEntry
import app.core.ApplicationRepository3
import app.core.ApplicationStage
import app.core.CardAsyncOps
import app.core.IdDocument
import app.core.ItemAsyncOps
import app.core.ItemViewHolderCompact
import app.core.Note
import app.core.PassportRepository
import app.core.PlaceRepositoryImpl
import app.core.QuestionId
import app.core.QuestionMapper
import app.core.RecordTransformer
import app.core.ScanResult
import app.core.TravelRecordMapper
import app.core.data.await
import app.core.data.unlockApp
import backend.TestBackend
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowDialog

/**
 * The main screen's tabs (the "more" tab runs in SettingsScreensTest) with the Application of the manifest. The main screen is what
 * the start opens after the PIN (StartJobsTest); it stops in onResume at a hidden flag, so the tabs run in
 * the started screen.
 */
@RunWith(RobolectricTestRunner::class)
class MainTabsTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.server
        }
    }

    private val context get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before
    fun openDatabase() {
        unlockApp()
    }

    private fun storeTraveller(number: String, given: String, stage: ApplicationStage? = null): Long {
        val travellerId = CardAsyncOps.insertCard(Note(0, true, 0, 0, "1.0")).await()!!
        PassportRepository.insertPassport(IdDocument(ScanResult(
            number, "P", given, "CITIZEN", "CITIZEN<<$given", "F", "1990-01-02", "AUS", null, "2031-03-05",
            "2021-03-05", null, "AUS", "PASSPORT OFFICE", "SYDNEY", "1", null, null, null, null,
            "P<AUSCITIZEN<<$given", null, true, null), false, travellerId)).await()
        if (stage != null) {
            val store = QuestionMapper(context)
            val repository = ApplicationRepository3(PlaceRepositoryImpl, RecordTransformer(TravelRecordMapper(context), store))
            val draft = repository.observeById(travellerId).await()!!
            draft.stage = stage
            draft.entries = listOf(ApplicationEntry(QuestionId.TEMP_VISA, "NO", "NO"))
            repository.saveApplication(draft).await()
        }
        return travellerId
    }

    private fun main(): MainActivity {
        val controller = Robolectric.buildActivity(MainActivity::class.java).create().start()
        assertThrows(UnsupportedOperationException::class.java) { controller.resume() }
        return controller.get()
    }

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
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 8000)
        return (0 until count).map { findViewHolderForAdapterPosition(it)!!.itemView }
    }

    // The applications tab lists incomplete, pending-payment and submitted applications under
    // their sections; a submitted one opens its details, an incomplete one is deleted after the confirmation.
    @Test
    fun applicationsTabListsTheApplicationsWithTheirActions() {
        storeTraveller("PA1000001", "ANNA", ApplicationStage.CONVICTION)
        storeTraveller("PA1000002", "BEN", ApplicationStage.PAYMENT)
        storeTraveller("PA1000004", "DAN", ApplicationStage.SUBMISSION)
        ItemAsyncOps.updateItem(ItemAsyncOps.getItems().await()!!.last().apply { completedOn = 1_700_000_000_000 }).await()

        val main = main()
        val list = main.findViewById<RecyclerView>(R.id.application_list)
        val rows = list.rows(6)
        assertEquals(listOf("Anna Citizen", "Ben Citizen", "Dan Citizen"),
            listOf(2, 4, 6).map { rows[it - 1].findViewById<TextView>(R.id.title).text.toString() })
        assertEquals(main.getString(R.string.title_submission), rows[4].findViewById<TextView>(R.id.label).text.toString())

        // the details screen's intent names its extra through a hidden string: the tap stops there, as the code does
        val details = assertThrows(UnsupportedOperationException::class.java) { rows[5].performClick() }
        assertTrue(details.stackTrace.any { it.className.startsWith(ApplicationDetailsActivity::class.java.name) && it.methodName == "newIntent" })

        (list.findViewHolderForAdapterPosition(1) as ItemViewHolderCompact).deleteButton.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        list.rows(4)
    }

    // The visa-check tab lists the saved applicants; its start button opens the traveller
    // choice, and a row's status check and details open screens whose intents name their extras through
    // hidden strings, where they stop, as the code does.
    @Test
    fun visaCheckTabListsTheApplicantsAndOpensTheirScreens() {
        storeTraveller("PA2000001", "EVE")
        val main = main()
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.nav_history
        shadowOf(Looper.getMainLooper()).idle()
        val row = main.findViewById<RecyclerView>(R.id.requestRecyclerView).rows(1).single()
        assertEquals("Eve Citizen", row.findViewById<TextView>(R.id.record_id).text.toString())

        main.findViewById<Button>(R.id.startProcessButtonVisits).performClick()
        assertEquals(SelectTravellerActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        val status = assertThrows(UnsupportedOperationException::class.java) { row.findViewById<Button>(R.id.visa_details).performClick() }
        assertTrue(status.stackTrace.any { it.className.startsWith(RequestCheckETAActivity::class.java.name) && it.methodName == "newIntent" })
        val details = assertThrows(ArrayIndexOutOfBoundsException::class.java) { row.findViewById<Button>(R.id.applicant_details).performClick() }
        assertTrue(details.stackTrace.any { it.className.startsWith(ApplicantDetailsActivity::class.java.name) })
    }

    // The status-check screen opens (the hub would open it from the passports screen
    // under a hidden key) and each of its buttons goes on to a screen whose extra is a hidden string, where it
    // stops, as the code does; the visa-check screen reads its traveller's extra under a hidden key as it opens.
    @Test
    fun statusAndVisaCheckScreensStopAtTheirHiddenTravellerKeys() {
        val check = Robolectric.buildActivity(CheckETAActivity::class.java, Intent(context, CheckETAActivity::class.java)).create().start().postCreate(null).resume().get()
        val request = assertThrows(UnsupportedOperationException::class.java) { check.findViewById<Button>(R.id.bt_add_eta).performClick() }
        assertTrue(request.stackTrace.any { it.className.startsWith(RequestCheckETAActivity::class.java.name) && it.methodName == "newIntent" })
        // the status check goes through the hub's passport navigator, which names its extra through a hidden string
        assertThrows(UnsupportedOperationException::class.java) { check.findViewById<Button>(R.id.primaryButton).performClick() }
        assertNull(shadowOf(check).nextStartedActivity)

        val visa = assertThrows(UnsupportedOperationException::class.java) {
            Robolectric.buildActivity(VisaCheckActivity::class.java, Intent(context, VisaCheckActivity::class.java)).create()
        }
        assertTrue(visa.stackTrace.any { it.className.startsWith(VisaCheckActivity::class.java.name) && it.methodName == "onCreate" })
    }
}

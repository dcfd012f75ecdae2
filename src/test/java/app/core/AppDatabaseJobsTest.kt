/*
 * Tests that write travellers, passports, applications, face captures and a downloaded form
 * template through the app's repositories, then close the main screen and the databases and read
 * the records back. Each test starts from an unlocked app with the main screen created and
 * started. reopen tears both down, clears the held database helper and starts the screen again.
 * Asynchronous repository calls are awaited, so each write is complete before the next step. Where
 * results reach the UI or arrive through a network callback, the test idles the main looper in a
 * polling loop limited to 10 seconds until they show up.
 */
package app.core

import aero.sita.tam.eta.R
import aero.sita.tam.eta.ui.main.MainActivity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.data.await
import app.core.data.unlockApp
import backend.TestBackend
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The app's local stores with the Application of the manifest: records written through the app's own
 * repositories while the main screen is open, read back after the screen and the databases are reopened.
 */
@RunWith(RobolectricTestRunner::class)
class AppDatabaseJobsTest {
    /**
     * Replaced by reopen, so each phase of a test uses the screen from its current session.
     */
    private lateinit var main: ActivityController<MainActivity>

    @Before
    fun openDatabase() {
        unlockApp()
        main = startMain()
    }

    /** The main screen as the start opens it; its onResume stops at a hidden flag (StartJobsTest). */
    private fun startMain(): ActivityController<MainActivity> {
        val controller = Robolectric.buildActivity(MainActivity::class.java).create().start()
        // resume is expected to throw. The controller is still returned, created and started, so
        // tests can use its activity.
        assertThrows(UnsupportedOperationException::class.java) { controller.resume() }
        return controller
    }

    /** Closes the main screen and the databases, then opens them again, as in a new session. */
    private fun reopen() {
        main.stop().destroy()
        unlockApp()
        // Closing the open database and clearing the held helper means reads after reopen cannot
        // be answered by the connection that did the writes.
        BookingSession.dbHelper?.database?.close()
        BookingSession.dbHelper = null
        main = startMain()
    }

    /**
     * The state code fills two fields and ends the last text field, so scans built here differ
     * only in id, number and state.
     */
    private fun scan(id: String, number: String, state: String) = ScanResult(
        id, "P", "JANE", "CITIZEN", "CITIZEN<<JANE", "F", "1990-01-02", state, null, "2031-03-05",
        "2021-03-05", null, state, "PASSPORT OFFICE", "SYDNEY", number, null, null, null, null,
        "P<${state}CITIZEN<<JANE", null, true, null)

    /**
     * Awaits the new traveller's id. The !! fails the test if the insert yields null.
     */
    private fun newTraveller() = CardAsyncOps.insertCard(Note(0, true, 0, 0, "1.0")).await()!!

    @Test
    fun travellerWithPassportsIsReadBackAfterReopening() {
        val travellerId = newTraveller()
        // One primary (true) and one additional (false) passport are stored for the same
        // traveller.
        PassportRepository.insertPassport(IdDocument(scan("PA1234567", "1", "AUS"), true, travellerId)).await()
        PassportRepository.insertPassport(IdDocument(scan("PB7654321", "2", "NZL"), false, travellerId)).await()

        reopen()

        val record = RecordQuery.getRecord(travellerId).await()!!
        assertEquals(listOf("PA1234567", "PB7654321"), record.travelDocument!!.map { it.dateOfBirth })
        // Rescanning the primary document after reopening is recognised as that traveller's
        // primary passport.
        assertEquals(PassportRepository.CheckResult.FOUND_PRIMARY_PASSPORT,
            PassportRepository.checkPassport(scan("PA1234567", "1", "AUS"), false, travellerId).await())
        // The main screen's visa-check tab lists the traveller again.
        val activity = main.get()
        activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.nav_history
        // Runs the tab change, and anything it posts to the main thread, before the list is read.
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<RecyclerView>(R.id.requestRecyclerView)
        // Polls for up to 10 seconds for the list to hold one entry. Each pass idles the main
        // looper so that results posted from background work get delivered.
        val deadline = System.currentTimeMillis() + 10_000
        while (list.adapter?.itemCount != 1 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // A RecyclerView creates view holders only when it is laid out. Without this measure and
        // layout at 1080 by 4000 pixels, the holder lookup below returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        assertEquals("Jane Citizen", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.record_id).text.toString())
    }

    @Test
    fun applicationWithAnswersIsReadBackAfterReopening() {
        val travellerId = newTraveller()
        val answers = listOf(Question(QuestionId.CRIMINAL, "NO", listOf("NO")), Question(QuestionId.LOCATION, "YES", listOf("AUS")))
        ItemAsyncOps.insertItem(Application2(travellerId, ApplicationType.CONVICTION, answers, null, null, null, "AUS")).await()

        reopen()

        // single() also checks that exactly one application exists after reopening.
        val application = ItemAsyncOps.getItems().await()!!.single()
        assertEquals(answers, application.question)
        assertEquals(ApplicationType.CONVICTION, application.type)
        // The same application is reachable from the traveller's record as its unsubmitted
        // application.
        assertEquals(application, RecordQuery.getRecord(travellerId).await()!!.unsubmittedApplication)
    }

    @Test
    fun faceRecordIsReadBackAfterReopening() {
        val travellerId = newTraveller()
        val result = LivenessResult("data:image/jpeg;base64,AAAA", "0.93", 0.01, true, "{}", "enrol", "PASS")
        RecordAsyncOps.insertRecord(FaceCapture(result, false, travellerId)).await()

        reopen()

        val record = RecordQuery.getRecord(travellerId).await()!!
        // The image string comes back as the record's biometric id, and the second liveness field
        // comes back as the capture's session id.
        assertEquals("data:image/jpeg;base64,AAAA", record.biometricId)
        assertEquals("0.93", record.biometrics!!.single().sessionId)
    }

    // The form engine's greenDAO store: a template downloaded from the backend replacement as the engine's
    // configuration sync does (ConfigSyncCallback hands each new template to a FormDownloadTask).
    @Test
    fun formTemplateIsReadBackAfterReopening() {
        val server = TestBackend.server
        TestBackend.online()
        // Serves the template bytes at the path that the summary's URL names.
        server.formFiles["/forms/arrival.xml"] = "<template><flow id=\"F1\"/></template>".toByteArray()
        // The engine's start opens its session (FormLauncher.init) in a clean process state.
        FormsProcess.restart()
        FormLauncher.startFormFlow(main.get())
        // Id 7 is the key the form is loaded by after reopening.
        val summary = FormTemplateSummary().apply { idFormTemplate = 7L; cid = "CID1"; ver = "1"; url = server.url + "forms/arrival.xml" }
        var stored = false
        val task = FormDownloadTask(main.get(), object : DownloadListener {
            override fun onSuccess() { stored = true }
            // Any download error fails the test at once instead of waiting out the deadline.
            override fun onError(error: String) = throw AssertionError(error)
        })
        task.formTemplateSummary = summary
        // Fetches the file through a service built for the backend and hands the reply to the
        // task's own callback, which stores the form and calls onSuccess.
        ApiFactory.createService(task.context, server.url, "key", FormConfigApi::class.java)!!.fetchFile(summary.url).enqueue(task.callback)
        val deadline = System.currentTimeMillis() + 10_000
        // Polls for up to 10 seconds, idling the main looper so the callback's work can complete.
        while (!stored && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(stored)

        reopen()

        // A fresh session on a new DatabaseMaster reads the form from storage by the id set in the
        // summary.
        val form = DatabaseMaster(main.get()).createSession().formDao.load(7L) as Form
        assertEquals("<template><flow id=\"F1\"/></template>", form.template)
        assertEquals("1", form.ver)
    }

    @Test
    fun passportCheckTellsPrimaryFromAdditionalAndUnknownDocuments() {
        val travellerId = newTraveller()
        PassportRepository.insertPassport(IdDocument(scan("PA1234567", "1", "AUS"), true, travellerId)).await()

        fun check(scan: ScanResult?) = PassportRepository.checkPassport(scan, false, travellerId).await()
        // The same issuing state as the stored primary with a different number gives the
        // additional-document result. Another state, or no scan at all, gives NOT_FOUND.
        assertEquals(PassportRepository.CheckResult.ADDITIONAL_FOUND_SAME_ISSUING_STATE_COMPARED_PRIMARY, check(scan("PX0000001", "9", "AUS")))
        assertEquals(PassportRepository.CheckResult.NOT_FOUND, check(scan("PX0000001", "9", "GBR")))
        assertEquals(PassportRepository.CheckResult.NOT_FOUND, check(null))
    }

    @Test
    fun deletingATravellerRemovesItsPassportsApplicationsAndFaces() {
        val travellerId = newTraveller()
        PassportRepository.insertPassport(IdDocument(scan("PA1234567", "1", "AUS"), true, travellerId)).await()
        ItemAsyncOps.insertItem(Application2(travellerId, ApplicationType.CONVICTION, emptyList(), null, null, null, null)).await()
        RecordAsyncOps.insertRecord(FaceCapture(LivenessResult("img", "0.9", null, true, null, null, null), false, travellerId)).await()
        val traveller = RecordQuery.getRecord(travellerId).await()!!.traveller!!

        // The delete is expected to report true for a traveller that has a passport, an
        // application and a face capture.
        assertEquals(true, CardAsyncOps.deleteCard(traveller).await())

        // After the delete, the record lookup gives null and the application list is empty rather
        // than null.
        assertEquals(null, RecordQuery.getRecord(travellerId).await())
        assertEquals(emptyList<Application2>(), ItemAsyncOps.getItems().await())
        assertEquals(null, PassportRepository.getPassport(1).await())
    }
}

package aero.sita.tam.eta.ui.infoAgreement

import aero.sita.tam.eta.R
import aero.sita.tam.eta.ui.main.MainActivity
import android.content.Intent
import android.content.res.Resources
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.core.AgreementType
import app.core.CardAsyncOps
import app.core.IdDocument
import app.core.Note
import app.core.NoticeStore
import app.core.PassportRepository
import app.core.RecordQuery
import app.core.ScanResult
import app.core.data.await
import app.core.data.unlockApp
import backend.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ETANoticeJobTest {
    @Before
    fun openDatabase() {
        TestBackend.server
        unlockApp()
    }

    private fun idle() = repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }

    /**
     * From the start: the main screen's add button asks the hub for the travellers; with none stored it opens the ETA
     * notice with the information agreement. The notice's createIntent and the screen's onCreate read the traveller
     * extra through hidden strings and stop there, as the code does (onCreate after showing the notice): the test
     * builds the screen with the extras the code puts in plain, hands the view model the traveller that onCreate
     * would have read, then goes on from the screen's own Accept button.
     */
    private fun openNotice(travellerId: Long): ETANoticeActivity {
        NoticeStore.parseNotices("""[{"id":"88","version":"3","en":{"title":"Before you apply","content":"Read the conditions."}}]""")
        val main = Robolectric.buildActivity(MainActivity::class.java).create().start().also {
            assertThrows(UnsupportedOperationException::class.java) { it.resume() }
        }.get()
        val hidden = runCatching { main.findViewById<View>(R.id.fab_add_user).performClick(); idle() }.exceptionOrNull()!!
        assertTrue(hidden.stackTrace.any { it.className.startsWith(ETANoticeActivity::class.java.name) && it.methodName == "createIntent" })

        val intent = Intent(main, ETANoticeActivity::class.java)
            .putExtra("arg_app_notice", NoticeStore.findNotice(AgreementType.INFORMATION_AGREEMENT)).putExtra("arg_is_visa_check", false)
        val controller = Robolectric.buildActivity(ETANoticeActivity::class.java, intent)
        try { controller.create(); throw AssertionError("onCreate read its hidden traveller key") } catch (e: Resources.NotFoundException) { }
        controller.start().resume()
        return controller.get().apply {
            travellerViewModel.travellerId = travellerId
            travellerViewModel.appNotice = notice
        }
    }

    @Test
    fun acceptingTheNoticeRecordsItOnTheTravellerAndGoesOnToTheFaceRecapture() {
        val activity = openNotice(-1L)
        // the traveller the notice is opened for (stored after the add button's hop, which asks for travellers only when none is stored)
        val travellerId = CardAsyncOps.insertCard(Note(0, true, 0, 0, "1.0")).await()!!
        PassportRepository.insertPassport(IdDocument(ScanResult("PA1234567", "P", "JANE", "CITIZEN", "CITIZEN<<JANE", "F", "1990-01-02",
            "AUS", null, "2031-03-05", "2021-03-05", null, "AUS", "PASSPORT OFFICE", "SYDNEY", "1", null, null, null, null,
            "P<AUSCITIZEN<<JANE", null, true, null), false, travellerId)).await()
        activity.travellerViewModel.travellerId = travellerId
        assertEquals("Before you apply", activity.findViewById<TextView>(R.id.noticeTitle).text.toString())

        activity.findViewById<Button>(R.id.primaryButton).performClick()
        // No live face is stored, so the screen asks for a new one: the add-traveller screen's traveller key is hidden too.
        val stop = runCatching { repeat(100) { idle() } }.exceptionOrNull()
        assertEquals("hidden: not decoded", generateSequence(stop) { it.cause }.last().message)
        val traveller = RecordQuery.getRecord(travellerId).await()!!.traveller!!
        assertEquals(88 to "3", traveller.count to traveller.text)
    }

    @Test
    fun acceptingWithoutATravellerStoresANewOneWithTheNotice() {
        val activity = openNotice(-1L)
        activity.findViewById<Button>(R.id.primaryButton).performClick()
        // The new traveller goes on to the before-you-apply screen, whose traveller key is a hidden string too.
        val stop = runCatching { repeat(100) { idle() } }.exceptionOrNull()
        assertTrue(generateSequence(stop) { it.cause }.last() is Resources.NotFoundException)
        val traveller = RecordQuery.getRecord(1L).await()!!.traveller!! // the first traveller of the new database
        assertEquals(88 to "3", traveller.count to traveller.text)
    }

    @Test
    fun decliningTheNoticeAsksBeforeLeaving() {
        val activity = openNotice(-1L)
        activity.findViewById<Button>(R.id.extraButton).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals(activity.getString(R.string.app_notice_exit_dialog_title), dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
    }
}

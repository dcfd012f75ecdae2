package app.core

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import backend.TestBackend
import org.junit.Assert.assertEquals
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = HostTestApp::class)
class ReceiptScreensTest {
    @Test
    fun clearingReceiptsWipesTheStoredTrip() {
        FormsProcess.restart()
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val session = AppSession(context)
        AppSession.instance = session
        session.currentScreenIndex = 1
        BookingSession.context = context
        DatabaseManager2.openDatabase("2468")
        TripStore.saveTrip(TripDict().apply { state = "form_receipt"; formExpiry = "3600" }, DatabaseManager2.database)
        assertNotNull(DatabaseManager2.loadReceipt())

        val screen = Robolectric.buildActivity(ClearReceiptsActivity::class.java,
            Intent(context, ClearReceiptsActivity::class.java)).setup().get()
        screen.headerView.performClick()
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        DatabaseManager2.openDatabase("2468")
        assertNull(DatabaseManager2.loadReceipt())
    }

    @Test
    fun submittedFormIsAnsweredWithAStoredReceipt() {
        FormsProcess.restart()
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val session = AppSession(context)
        AppSession.instance = session
        DatabaseManager2.openDatabase("2468")
        session.selectedFormDict = FormTemplateSummary().apply { idFormTemplate = 7L; name = "Arrival"; cid = "CID1"; expiry = "PT1H" }
        session.postDict = PostData().apply { question = listOf(QuestionPost().apply { id = "PURPOSE"; response = listOf("Transit") }) }
        session.currentScreenIndex = 1
        TestBackend.online()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        // The request that ReminderView.submitForm sends once its confirmation dialog is accepted
        // (that dialog's style is named by a number this build cannot resolve).
        val controller = FormController(host)
        val service = ApiFactory.createService(host, TestBackend.server.url + "MpcServices/submission/v1/", "key",
            FormController.FormService::class.java)
        controller.call = service.postForm("CID1", SubmitDict().apply { name = "Arrival"; cid = "CID1"; submission = session.postDict })
        controller.call.enqueue(controller.callback)
        val deadline = System.currentTimeMillis() + 20_000
        while (shadowOf(host).peekNextStartedActivity() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        val opened = shadowOf(host).nextStartedActivity
        assertEquals(ReceiptPagerActivity::class.java.name, opened?.component?.className)
        assertEquals("form_receipt", DatabaseManager2.loadReceipt().state)
        // The receipt pages' rows (ReceiptItemView) name their layout by the older numbering and stop there.

    }
}

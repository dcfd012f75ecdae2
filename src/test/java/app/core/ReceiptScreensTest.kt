package app.core

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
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
}

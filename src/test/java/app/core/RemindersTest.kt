package app.core

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/**
 * A reminder alarm is delivered to its receiver, which hands it to the message
 * service (Android runs the IntentService's work on its own thread), and the message is shown as a system
 * notification or, while the form engine's screens run, as MessageDialogActivity.
 */
@RunWith(RobolectricTestRunner::class)
class RemindersTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun start() {
        // The form engine that set the reminder made its session in this process (FormLauncher.init).
        FormsProcess.restart()
        AppSession.instance = AppSession(app)
        AppSession.initialized = false
        BookingSession.launcherActive = false
    }

    /** The host delivers the alarm to the receiver, then starts the service the receiver asked for. */
    private fun deliver(receiver: android.content.BroadcastReceiver, message: String) {
        receiver.onReceive(app, Intent().putExtra("msgBody", message))
        val started = shadowOf(app).nextStartedService
        val service = Class.forName(started.component!!.className).asSubclass(BaseService::class.java)
        Robolectric.buildService(service, started).create().startCommand(0, 1)
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    @Test
    fun reminderAlarmBecomesANotification() {
        deliver(NotificationReceiver(), "Your flight leaves tomorrow")

        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        waitFor { shadowOf(manager).allNotifications.isNotEmpty() }
        val notification = shadowOf(manager).getNotification(3)
        assertEquals("Your flight leaves tomorrow", shadowOf(notification).contentText.toString())
    }

    @Test
    fun reminderWhileTheLauncherRunsOpensTheMessageDialog() {
        BookingSession.launcherActive = true
        deliver(LaunchReceiver(), "Check in opens today")

        var opened: Intent? = null
        waitFor { shadowOf(app).nextStartedActivity?.also { opened = it } != null }
        assertEquals(MessageDialogActivity::class.java.name, opened!!.component!!.className)
        Robolectric.buildActivity(MessageDialogActivity::class.java, opened).setup()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Check in opens today", dialog.findViewById<TextView>(android.R.id.message).text.toString())
    }
}

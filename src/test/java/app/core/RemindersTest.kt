package app.core

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import android.widget.TextView
import org.robolectric.shadows.ShadowDialog
import java.util.Date
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Job 6 of the status issue: a reminder picked on the form engine's ReminderView sets an alarm; Android
 * delivers it to NotificationReceiver, which starts MessageNotificationService.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = HostTestApp::class)
class RemindersTest {
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun engineStarted() {
        // The form engine's launcher makes the session that the reminder screens read.
        AppSession.instance = AppSession(context)
        AppSession.initialized = false
    }

    @After
    fun sessionEnds() {
        AppSession.initialized = false
    }

    /**
     * The traveller confirms the reminder the picker offers (the one set before, tomorrow); Android then fires
     * the alarm that was set. A reminder for today is confirmed with a string named by a numeric id of another
     * build (TravelUtils.formatMessageTime) and fails there, as the code does.
     */
    private fun pickReminderAndLetItFire(): Intent {
        AppSession.instance.reminderDate = Date(System.currentTimeMillis() + 26 * 3600 * 1000L)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        ReminderView.showReminderPicker(activity) {}
        shadowOf(Looper.getMainLooper()).idle()
        val picker = activity.supportFragmentManager.findFragmentByTag("custom_date_time_dialog") as DateTimePickerDialog
        picker.requireView().findViewById<TextView>(R.id.done_action).performClick()

        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
        alarms.nextScheduledAlarm!!.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(MessageNotificationService::class.java.name, started.component!!.className)
        return started
    }

    private fun handle(intent: Intent) {
        Robolectric.buildService(MessageNotificationService::class.java, intent).create().get().onHandleIntent(intent)
    }

    @Test
    fun reminderOutsideASessionBecomesANotification() {
        handle(pickReminderAndLetItFire())

        val posted = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals(context.getString(R.string.arrival_date_alert), posted.extras.getString("android.text"))
    }

    @Test
    fun reminderDuringASessionOpensTheMessageDialog() {
        val alarm = pickReminderAndLetItFire()
        AppSession.initialized = true
        handle(alarm)

        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MessageDialogActivity::class.java.name, opened.component!!.className)
        Robolectric.buildActivity(MessageDialogActivity::class.java, opened).setup()
        val shown = ShadowDialog.getLatestDialog()
        assertEquals(context.getString(R.string.arrival_date_alert),
            shown.findViewById<TextView>(android.R.id.message).text.toString())
    }
}

/*
 * Checks push handling under Robolectric in two ways. Token tests pass a Firebase token through
 * the app's own listener chain, then read what the backend's `pushTokens` map and
 * `SecurePreferences` hold. Message tests call a messaging service's `onMessageReceived` directly
 * and read the shadow `NotificationManager`. Registration finishes off the calling thread, so
 * token tests must poll before asserting.
 */
package app.core

import aero.sita.tam.eta.EtaApplication
import android.app.Application
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.test.core.app.ApplicationProvider
import backend.TestBackend
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Push: the token registered with the backend replacement, and delivered messages shown as notifications. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    /**
     * Shared test backend; its `pushTokens` map, keyed by installation id, is what the
     * registration writes and what the assertions read.
     */
    private val server = TestBackend.server
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun start() {
        // The backend must be online and `ApiManager` configured for the current environment
        // before any registration call can reach it.
        TestBackend.online()
        ApiManager.setConfig(Choice.current().env)
        // The app is in the foreground, as when its start asks for the token.
        (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).currentState = Lifecycle.State.STARTED
        // The launcher activity the installed app has.
        val launcher = ComponentName(app, "aero.sita.tam.eta.Launcher")
        // Registers the launcher activity with a MAIN/LAUNCHER filter, so package-manager queries
        // for this package's launcher activity find it.
        shadowOf(app.packageManager).addActivityIfNotPresent(launcher)
        shadowOf(app.packageManager).addIntentFilterForActivity(launcher,
            android.content.IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    /**
     * The start asks for the installation id (EtaApplication: PushTokenManager.fetchInstallationId with its
     * StartupCallback); Firebase's servers point nowhere here, so the id and the token are handed to the same
     * listener chain as Firebase would hand them once its tasks complete.
     */
    private fun tokenArrives(installationId: String, token: String) {
        // The installation id is stored first, because the listener chain runs on the token and
        // needs the id already in place.
        SecurePreferences.putString("sp_firebase_id", installationId)
        PushTokenListener(FirebaseIdListener(EtaApplication.StartupCallback())).onComplete(Tasks.forResult(token))
        // Polls for up to 10 seconds, draining the main looper every 5 ms, until the backend holds
        // this token under this id. When registration is refused, the map never matches, so this
        // loop runs until the deadline.
        val deadline = System.currentTimeMillis() + 10_000
        while (server.pushTokens[installationId] != token && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // A final idle, short sleep and idle let work queued after the registration run, such as
        // storing the old token, before the asserts.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun newTokenIsRegisteredWithTheServer() {
        tokenArrives("fid-1", "token-1")
        assertEquals("token-1", server.pushTokens["fid-1"])
        assertEquals("token-1", SecurePreferences.securePreferences.getString("sp_push_notification_old_token", null))
    }

    @Test
    fun refusedRegistrationKeepsTheOldToken() {
        // Presets the stored old token, so the last asserts can show that a refused registration
        // leaves it untouched.
        SecurePreferences.putString("sp_push_notification_old_token", "")
        // The backend already holds a different token for this id, and the test expects it to keep
        // that entry.
        server.pushTokens["fid-2"] = "registered-elsewhere"
        tokenArrives("fid-2", "token-2")
        assertEquals("registered-elsewhere", server.pushTokens["fid-2"])
        assertEquals("", SecurePreferences.securePreferences.getString("sp_push_notification_old_token", null))
        assertEquals("token-2", SecurePreferences.securePreferences.getString("sp_push_notification_token", null))
    }

    /**
     * With the notification keys set, `RemoteMessage` carries a notification part; the title key
     * is left out when `title` is null.
     */
    private fun message(title: String?, body: String) = RemoteMessage(Bundle().apply {
        putString("gcm.n.e", "1")
        title?.let { putString("gcm.n.title", it) }
        putString("gcm.n.body", body)
    })

    @Test
    fun deliveredMessageBecomesANotification() {
        val service = Robolectric.setupService(MessagingService2::class.java)
        service.onMessageReceived(message("Status", "Your authorisation was granted"))
        // The service is expected to post under notification id 0.
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(0)
        assertEquals("Status", shadowOf(shown).contentTitle)
        assertEquals("Your authorisation was granted", shadowOf(shown).contentText)
        assertEquals(MessagingService2.CHANNEL_ID, shown.channelId)
    }

    @Test
    fun exemptionMessageWithoutTitleIsShownWithAnEmptyOne() {
        val service = Robolectric.setupService(ExemptionMessagingService::class.java)
        service.onMessageReceived(message(null, "Exemption updated"))
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(0)
        assertEquals("", shadowOf(shown).contentTitle)
        assertEquals("Exemption updated", shadowOf(shown).contentText)
    }

    @Test
    fun dataOnlyMessageShowsNothing() {
        val service = Robolectric.setupService(MessagingService2::class.java)
        // A bundle with only a data entry has no notification part, so no notification is
        // expected.
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("status", "GRANTED") }))
        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())
    }
}

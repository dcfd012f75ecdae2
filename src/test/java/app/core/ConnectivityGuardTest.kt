/*
 * Tests the guard that runs an action only when the device has an accepted network, and otherwise
 * shows a dialog with a Retry button. Robolectric's shadow connectivity manager sets the active
 * network's capabilities, first with no transport and then with Wi-Fi. The calls list records
 * which callbacks run and in what order.
 */
package app.core

import android.content.DialogInterface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The no-connection dialog: offline it offers Retry, which runs the action once the device is online. */
@RunWith(RobolectricTestRunner::class)
class ConnectivityGuardTest {
    @Test
    fun retryRunsTheActionOnceOnline() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
        // AppCompat dialogs need an AppCompat theme on the activity, or building the dialog fails.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        val cm = activity.getSystemService(ConnectivityManager::class.java)
        // Connected to a network with no transport the app accepts.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance())
        val calls = mutableListOf<String>()

        ConnectivityGuard.runIfOnline(activity, { calls += "online" }, { calls += "retry" }, true, null)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertTrue(calls.isEmpty())

        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        })
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Clicking Retry first runs the retry callback, then runs the online action now that Wi-Fi
        // is present.
        assertEquals(listOf("retry", "online"), calls)
    }
}

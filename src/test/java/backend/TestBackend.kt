package backend

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * One backend replacement for the test run; the app's base-address setting points at it. Robolectric
 * loads this object once for each sandbox, each with a server of its own: the setting points at the
 * server of the sandbox that asks for it.
 */
object TestBackend {
    val server: BackendServer get() = started.also { System.setProperty("eta.backend.url", it.url) }

    private val started: BackendServer by lazy {
        System.setProperty("eta.backend.clientId", "eta-app")
        System.setProperty("eta.backend.clientSecret", "test-secret")
        BackendServer.start().also {
            System.setProperty("eta.backend.url", it.url)
            it.clients["eta-app"] = "test-secret"
        }
    }

    /** The device has a validated internet connection over Wi-Fi, as the clients check before each call. */
    fun online() {
        val cm = ApplicationProvider.getApplicationContext<Context>().getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** Runs the main looper until the live data gets a value (the answer's callback posts there). */
    fun <T> await(data: LiveData<T>): T? {
        var done = false
        var value: T? = null
        data.observeForever {
            value = it
            done = true
        }
        val deadline = System.currentTimeMillis() + 10_000
        while (!done && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertTrue("no answer reached the caller", done)
        return value
    }
}

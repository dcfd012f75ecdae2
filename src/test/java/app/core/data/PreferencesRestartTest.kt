package app.core.data

import androidx.test.core.app.ApplicationProvider
import app.core.AuthSettings
import app.core.HostTestApp
import app.core.SecurePreferences
import app.core.SecurityMethod
import app.core.TravelAgentPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = HostTestApp::class)
class PreferencesRestartTest {
    /** What a new process does: the preference files are read again from disk. */
    private fun restartApplication() {
        val cache = Class.forName("android.app.ContextImpl").getDeclaredField("sSharedPrefsCache")
        cache.isAccessible = true
        cache.set(null, null)
        ApplicationProvider.getApplicationContext<HostTestApp>().onCreate()
    }

    @Test
    fun agentModeAndPinSettingSurviveARestart() {
        assertFalse(TravelAgentPrefs.isTravelAgent())
        SecurePreferences.putBooleanCommit("sp_is_travel_agent", true, true)
        TravelAgentPrefs.setValidTravelAgent(false)
        AuthSettings.saveSecurityMethod(SecurityMethod.PASS_CODE)

        restartApplication()

        assertTrue(TravelAgentPrefs.isTravelAgent())
        assertFalse(TravelAgentPrefs.isValidTravelAgent())
        assertEquals(SecurityMethod.PASS_CODE.ordinal, AuthSettings.loadSecurityMethod())
    }
}

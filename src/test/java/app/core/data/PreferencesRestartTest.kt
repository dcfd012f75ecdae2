package app.core.data

import aero.sita.tam.eta.EtaApplication
import androidx.test.core.app.ApplicationProvider
import app.core.Agreement
import app.core.AuthSettings
import app.core.HostKeyStore
import app.core.NoticeAgreementStore
import app.core.Preferences
import app.core.SecurityMethod
import app.core.SplashViewModel
import app.core.TravelAgentPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's preference classes across a restart of the manifest's Application (EtaApplication). */
@RunWith(RobolectricTestRunner::class)
class PreferencesRestartTest {
    /** What a new process does: the preference files are read again from disk, and the start runs again. */
    private fun restartApplication() {
        val cache = Class.forName("android.app.ContextImpl").getDeclaredField("sSharedPrefsCache")
        cache.isAccessible = true
        cache.set(null, null)
        ApplicationProvider.getApplicationContext<EtaApplication>().onCreate()
    }

    // Onboarding ends with the conditions accepted (AppUseConditionActivity.onAccept); its done flag is kept
    // under a hidden key (AgentRegistrationActivity.finishRegistration, SplashActivity.continueStartup), so the
    // accepted conditions stand for it. Agent mode is set as the agent registration does, the PIN as AuthActivity does.
    @Test
    fun onboardingAgentModeAndPinSurviveARestart() {
        HostKeyStore.install()
        val conditions = Agreement(77, null, "Conditions", "Use it well.", "2")
        assertTrue(SplashViewModel().shouldShowNotice(conditions))
        assertFalse(TravelAgentPrefs.isTravelAgent())
        NoticeAgreementStore.saveAgreements(listOf(conditions))
        Preferences.putBoolean("sp_is_travel_agent", true)
        TravelAgentPrefs.setValidTravelAgent(false)
        AuthSettings.savePassCode("2468")
        AuthSettings.saveSecurityMethod(SecurityMethod.PASS_CODE)

        restartApplication()

        assertFalse(SplashViewModel().shouldShowNotice(conditions))
        assertTrue(TravelAgentPrefs.isTravelAgent())
        assertFalse(TravelAgentPrefs.isValidTravelAgent())
        assertEquals("2468", AuthSettings.loadPassCode())
        assertEquals(SecurityMethod.PASS_CODE.ordinal, AuthSettings.loadSecurityMethod())
    }
}

/*
 * Drives the app's start jobs one screen or view model at a time instead of following the
 * launcher. The backend replacement starts once per class. Before each test, a host key store is
 * installed, the backend is put online, ANDROID_ID is fixed and one notice (id 77, version 2) is
 * loaded. The launch helper confirms that the splash screen throws at creation and opens nothing.
 * After that, each test builds the next activity from the intent it is given or started, and feeds
 * activity results back by hand. PIN entry clicks the digit buttons found by name, and main builds
 * MainActivity up to the resume that throws.
 */
package aero.sita.tam.eta

import aero.sita.android.tam.auth.ui.AuthActivity
import aero.sita.tam.eta.ui.main.MainActivity
import aero.sita.tam.eta.ui.onboarding.AppUseConditionActivity
import aero.sita.tam.eta.ui.onboarding.OnBoardingActivity
import aero.sita.tam.eta.ui.onboarding.WhatIsETAActivity
import aero.sita.tam.eta.ui.splash.SplashActivity
import aero.sita.tam.eta.ui.travelagentdetails.AgentRegistrationActivity
import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import app.core.AgreementType
import app.core.ApiService
import app.core.Choice
import app.core.ExemptionSyncer
import app.core.TokenManager
import app.core.AuthSettings
import app.core.CountryRuleKey
import app.core.CountryRules
import app.core.DeviceInfo
import app.core.HostKeyStore
import app.core.NoticeAgreementStore
import app.core.NoticeStore
import app.core.SecurePreferences
import app.core.SecurityMethod
import app.core.SplashViewModel
import app.core.UpdateResult
import app.core.data.unlockApp
import backend.TestBackend
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import shared.ConnectionState
import java.util.EnumMap
import java.util.concurrent.TimeUnit

/**
 * The start of the app with the Application of the manifest (EtaApplication). The launcher
 * SplashActivity stops at its first check, the device security scan, whose checks are hidden classes
 * (SecurityChecker), as the code does; its later checks run through its view model, and each job goes
 * on from the screen that the splash screen would open (continueStartup reads its onboarding key
 * through a hidden string too).
 */
@RunWith(RobolectricTestRunner::class)
class StartJobsTest {
    companion object {
        /** The backend replacement runs before the Application reads its base address. */
        @BeforeClass
        @JvmStatic
        fun backend() {
            // Only the property access matters here, and its value is dropped.
            TestBackend.server
        }
    }

    /**
     * This is a getter rather than a stored value, so each access reads the Application that
     * Robolectric creates for the running test.
     */
    private val app get() = ApplicationProvider.getApplicationContext<EtaApplication>()

    @Before
    fun device() {
        HostKeyStore.install()
        TestBackend.online()
        // A fixed id gives DeviceInfo.getAndroidId the same value in every test, and
        // failingChecksAreReported adds that value to the backend's blocked list.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        // The notice's title "Conditions" and version "2" are the values that
        // conditionsAcceptedThenPinSetGoesOn expects on the conditions screen and in the stored
        // agreement.
        NoticeStore.parseNotices("""[{"id":"77","version":"2","en":{"title":"Conditions","content":"Use it <b>well</b>."}}]""")
    }

    private fun <T : Activity> next(from: Activity?, type: Class<T>): T {
        // With no activity, the intent is read from the Application's shadow; otherwise it comes
        // from that activity's shadow. Reading the intent consumes it, so each started intent can
        // be taken only once.
        val intent = (if (from == null) shadowOf(app).nextStartedActivity else shadowOf(from).nextStartedActivity)
        // The class name is compared before building, so a wrong next screen fails with its name,
        // and a missing intent fails at the !! here.
        assertEquals(type.name, intent.component!!.className)
        // The activity is built with the received intent so that it sees the same extras the
        // sender put in.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The launcher intent: SplashActivity stops at the hidden security scan and opens nothing. */
    private fun launch(): SplashActivity {
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val controller = Robolectric.buildActivity(SplashActivity::class.java, launcher)
        // Creation must throw, yet controller.get() still returns the instance, which the PIN
        // tests use to call onActivityResult directly.
        assertThrows(UnsupportedOperationException::class.java) { controller.create() }
        assertNull(shadowOf(app).nextStartedActivity)
        return controller.get()
    }

    private fun conditions(): AppUseConditionActivity {
        val whatIs = Robolectric.setupActivity(WhatIsETAActivity::class.java)
        whatIs.findViewById<View>(R.id.primaryButton).performClick()
        return next(whatIs, AppUseConditionActivity::class.java)
    }

    private fun type(activity: Activity, pin: String) {
        // Each character selects the R.id field named btn_pin_ followed by that character. For
        // example, "135790" clicks btn_pin_1, btn_pin_3, btn_pin_5, btn_pin_7, btn_pin_9 and
        // btn_pin_0. A character with no such field throws NoSuchFieldException.
        pin.forEach { activity.findViewById<View>(R.id::class.java.getField("btn_pin_$it").getInt(null)).performClick() }
        // Work posted by the clicks runs only once the main looper is idled, after the last digit.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun firstStartChecksPassAndOnboardingShows() {
        launch()
        // The view model is built directly to run the checks that the splash screen would run
        // after its security scan.
        val checks = SplashViewModel()
        // availability yields a pair: the notice holder first, then the rules carrying the update
        // verdict.
        val (notice, rules) = TestBackend.await(checks.availability)!!
        assertTrue(notice.isAvailable())
        assertEquals(UpdateResult.NO_ACTION, rules.checkUpdate)
        assertEquals(ConnectionState.UNBLOCKED, TestBackend.await(checks.blockState))
        assertEquals(true, TestBackend.await(checks.syncDateState()))

        // The eligible nationalities, as the remote config loader sets them.
        CountryRules.load(EnumMap<CountryRuleKey, String>(CountryRuleKey::class.java).apply {
            put(CountryRuleKey.ELIGIBLE_NATIONALITY, """{"en":{"NZL":"New Zealand","GBR":"United Kingdom"}}""")
        })
        val onboarding = Robolectric.setupActivity(OnBoardingActivity::class.java)
        // Names come out in the JSON's order, each with a bullet and a trailing newline: NZL gives
        // "• New Zealand\n", then GBR gives "• United Kingdom\n".
        assertEquals("• New Zealand\n• United Kingdom\n", onboarding.findViewById<TextView>(R.id.nationalityList).text.toString())
        onboarding.findViewById<View>(R.id.primaryButton).performClick()
        next(onboarding, WhatIsETAActivity::class.java)
    }

    @Test
    fun conditionsAcceptedThenPinSetGoesOn() {
        val conditions = conditions()
        assertEquals("Conditions", conditions.findViewById<TextView>(R.id.noticeTitle).text.toString())
        conditions.findViewById<View>(R.id.primaryButton).performClick()
        assertEquals("2", NoticeAgreementStore.loadAgreements()!!.single().version)

        val started = shadowOf(conditions).nextStartedActivityForResult
        // The same request code, 10000, is passed to the splash screen's onActivityResult in the
        // PIN tests.
        assertEquals(10000, started.requestCode)
        val auth = Robolectric.buildActivity(AuthActivity::class.java, started.intent).setup().get()
        auth.findViewById<View>(R.id.pass_code).performClick()
        type(auth, "135790")
        // The PIN is typed twice, once to set it and once to confirm it; the saved pass code must
        // equal it.
        type(auth, "135790")
        assertEquals(Activity.RESULT_OK, shadowOf(auth).resultCode)
        assertEquals("135790", AuthSettings.loadPassCode())

        // Returning RESULT_OK by hand is what makes the conditions screen start agent registration
        // and finish.
        shadowOf(conditions).receiveResult(started.intent, Activity.RESULT_OK, Intent())
        assertEquals(AgentRegistrationActivity::class.java.name, shadowOf(conditions).nextStartedActivity.component!!.className)
        assertTrue(conditions.isFinishing)
    }

    @Test
    fun conditionsDeclinedShowTheDialogAndStay() {
        val conditions = conditions()
        conditions.findViewById<View>(R.id.extraButton).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(conditions.getString(R.string.notice_decline_text), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Confirming the decline dialog must neither start a screen, finish the activity nor store
        // an agreement.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertNull(shadowOf(conditions).nextStartedActivity)
        assertFalse(conditions.isFinishing)
        assertNull(NoticeAgreementStore.loadAgreements())
    }

    @Test
    fun secondStartAsksThePinThenOpensTheMainScreen() {
        AuthSettings.saveSecurityMethod(SecurityMethod.PASS_CODE)
        AuthSettings.savePassCode("246802")
        // Stored method, pass code and accepted agreement together give the state of a start after
        // onboarding.
        NoticeAgreementStore.saveAgreements(listOf(NoticeStore.findNotice(AgreementType.APP_USE_CONDITION)!!))
        val splash = launch()
        // What the splash screen's startAuthentication sends on a later start.
        val auth = Robolectric.buildActivity(AuthActivity::class.java, AuthActivity.createIntent(splash, -3)).setup().get()
        // A wrong PIN leaves the screen open with no result.
        type(auth, "000000")
        assertFalse(auth.isFinishing)
        // Work posted with a delay after the wrong entry runs before the right PIN is typed.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        type(auth, "246802")
        assertEquals(Activity.RESULT_OK, shadowOf(auth).resultCode)

        splash.onActivityResult(10000, Activity.RESULT_OK, null)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun cancelledPinLeavesTheConditionsAndTheSplashScreenWhereTheyAre() {
        val conditions = conditions()
        conditions.findViewById<View>(R.id.primaryButton).performClick()
        val pin = shadowOf(conditions).nextStartedActivityForResult
        // Clearing the list means the assertion below sees only what the cancelled result starts.
        shadowOf(conditions).clearNextStartedActivities()
        shadowOf(conditions).receiveResult(pin.intent, Activity.RESULT_CANCELED, Intent())
        assertNull(shadowOf(conditions).nextStartedActivity)
        assertFalse(conditions.isFinishing)

        AuthSettings.saveSecurityMethod(SecurityMethod.PASS_CODE)
        AuthSettings.savePassCode("246802")
        val splash = launch()
        val auth = Robolectric.buildActivity(AuthActivity::class.java, AuthActivity.createIntent(splash, -3)).setup().get()
        auth.findViewById<View>(R.id.btn_pin_cancel).performClick()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(auth).resultCode)
        splash.onActivityResult(10000, Activity.RESULT_CANCELED, null)
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun failingChecksAreReported() {
        val checks = SplashViewModel()
        TestBackend.server.blockedDevices.add(DeviceInfo.getAndroidId())
        assertEquals(ConnectionState.BLOCKED, TestBackend.await(checks.blockState))
        // After deleteDeviceId reports true, the same view model finds the device unblocked again.
        assertEquals(true, TestBackend.await(checks.deleteDeviceId()))
        assertEquals(ConnectionState.UNBLOCKED, TestBackend.await(checks.blockState))

        // With an installed version name of "0.9", the rules must demand a forced update.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "0.9"
        assertEquals(UpdateResult.FORCE_UPDATE, TestBackend.await(checks.availability)!!.second.checkUpdate)

        // A base address where nothing answers.
        val url = System.getProperty("eta.backend.url")
        System.setProperty("eta.backend.url", "http://127.0.0.1:9/")
        try {
            // Both calls run after the property changes, and they are repeated in finally with the
            // restored address, so later tests reach the backend replacement again.
            ExemptionSyncer.syncExemptionRecord(Choice.current().bshEnv)
            TokenManager.enable(ApiService.config)
            assertEquals(ConnectionState.UNREACHABLE, TestBackend.await(checks.blockState))
        } finally {
            System.setProperty("eta.backend.url", url)
            ExemptionSyncer.syncExemptionRecord(Choice.current().bshEnv)
            TokenManager.enable(ApiService.config)
        }
    }

    /** MainActivity stops in onResume, where the first home view's flag is a hidden string (AnalyticsTracker). */
    private fun main(): MainActivity {
        val controller = Robolectric.buildActivity(MainActivity::class.java).create().start()
        // Work posted during create and start runs before resume, so the throw below comes from
        // resume itself.
        ShadowLooper.idleMainLooper()
        assertThrows(UnsupportedOperationException::class.java) { controller.resume() }
        return controller.get()
    }

    private fun shownTab(main: MainActivity) =
        main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!.javaClass.name

    @Test
    fun mainScreenTabsSwitchAndAgentModeShowsTheAgentLayout() {
        // MainActivity's records need the app's database open before the screen is built.
        unlockApp()
        val main = main()
        val tabs = main.findViewById<BottomNavigationView>(R.id.navigation)
        // Without the agent flag the menu has four tabs, and the first one shown is the
        // application list.
        assertEquals(4, tabs.menu.size())
        assertEquals("app.core.ApplicationListFragment", shownTab(main))
        tabs.selectedItemId = R.id.nav_history
        ShadowLooper.idleMainLooper()
        assertEquals(R.id.nav_history, tabs.selectedItemId)
        assertEquals("app.core.ExemptionListFragment", shownTab(main))

        // A new MainActivity, built after the flag is set, shows only two tabs: "Application" and
        // the tab_more string.
        SecurePreferences.putBoolean("sp_is_travel_agent", true)
        val agentTabs = main().findViewById<BottomNavigationView>(R.id.navigation)
        assertEquals(listOf("Application", app.getString(R.string.tab_more)), (0 until agentTabs.menu.size()).map { agentTabs.menu.getItem(it).title.toString() })
    }
}

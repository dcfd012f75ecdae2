package aero.sita.tam.eta

import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import app.core.AgreementType
import app.core.ApiService
import app.core.Choice
import app.core.DeviceInfo
import app.core.ExemptionSyncer
import app.core.HostTestApp
import app.core.NoticeStore
import app.core.SplashViewModel
import app.core.TokenManager
import app.core.UpdateResult
import backend.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import shared.ConnectionState

/**
 * The checks of the splash screen (issue 5, jobs 1 and 5), through its view model: SplashActivity
 * and the screens after it wait in the holding folder (MainActivity's navigator names screens of
 * other parts), and the splash screen sets its layout by a numeric id that this build's resource
 * table does not hold.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = HostTestApp::class)
class StartJobsTest {
    private val app get() = ApplicationProvider.getApplicationContext<HostTestApp>()

    @Before
    fun device() {
        TestBackend.server
        TestBackend.online()
        // What the app's start does with the chosen environment's backend settings.
        ExemptionSyncer.syncExemptionRecord(Choice.current().bshEnv)
        TokenManager.enable(ApiService.config)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
    }

    @Test
    fun firstStartChecksPass() {
        val checks = SplashViewModel()
        val (notice, rules) = TestBackend.await(checks.availability)!!
        assertTrue(notice.isAvailable())
        assertEquals(UpdateResult.NO_ACTION, rules.checkUpdate)
        assertNotNull(NoticeStore.findNotice(AgreementType.APP_USE_CONDITION))
        assertEquals(ConnectionState.UNBLOCKED, TestBackend.await(checks.blockState))
        assertEquals(true, TestBackend.await(checks.syncDateState()))
    }

    @Test
    fun failingChecksAreReported() {
        val checks = SplashViewModel()
        TestBackend.server.blockedDevices.add(DeviceInfo.getAndroidId())
        assertEquals(ConnectionState.BLOCKED, TestBackend.await(checks.blockState))
        assertEquals(true, TestBackend.await(checks.deleteDeviceId()))
        assertEquals(ConnectionState.UNBLOCKED, TestBackend.await(checks.blockState))

        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "0.9"
        assertEquals(UpdateResult.FORCE_UPDATE, TestBackend.await(checks.availability)!!.second.checkUpdate)

        // A base address where nothing answers.
        System.setProperty("eta.backend.url", "http://127.0.0.1:9/")
        try {
            ExemptionSyncer.syncExemptionRecord(Choice.current().bshEnv)
            TokenManager.enable(ApiService.config)
            assertEquals(ConnectionState.UNREACHABLE, TestBackend.await(checks.blockState))
        } finally {
            System.setProperty("eta.backend.url", TestBackend.server.url)
            ExemptionSyncer.syncExemptionRecord(Choice.current().bshEnv)
            TokenManager.enable(ApiService.config)
        }
    }
}

package app.core

import aero.sita.tam.eta.ui.main.MainActivity
import android.app.Activity
import android.os.Looper
import app.core.data.unlockApp
import backend.TestBackend
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A screen's report reaches the tracker that the start sets (FirebaseTracker). */
@RunWith(RobolectricTestRunner::class)
class AnalyticsJobTest {
    companion object {
        /** The backend replacement runs before the Application reads its base address. */
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.server
        }
    }

    // The main screen reports each tab it shows by its screen name; the report passes on to the app's FirebaseTracker,
    // which hands it to Firebase Analytics (whose servers are not reached).
    @Test
    fun mainScreenTabReportReachesTheAppsTracker() {
        unlockApp()
        val tracker = ReporterDelegate.delegate as FirebaseTracker
        val reported = mutableListOf<ActivityListener>()
        ReporterDelegate.delegate = object : ScreenCallbacks by tracker {
            override fun onActivityStarted(activity: Activity, screen: ActivityListener) {
                reported.add(screen)
                tracker.onActivityStarted(activity, screen)
            }
        }
        val controller = Robolectric.buildActivity(MainActivity::class.java).create().start()
        assertThrows(UnsupportedOperationException::class.java) { controller.resume() } // its hidden first-home-view flag
        controller.get().findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.nav_history
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<ActivityListener>(ScreenName.VISA_CHECK), reported)
    }
}

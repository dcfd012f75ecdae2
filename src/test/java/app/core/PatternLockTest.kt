package app.core

import aero.sita.tam.eta.ui.main.MainActivity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.test.core.app.ApplicationProvider
import app.core.data.unlockApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PatternLockTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private var unlocked = false

    @Before
    fun openDatabase() {
        backend.TestBackend.server
        unlockApp()
    }

    /** A fresh process: the form engine's statics are gone, the database file and preferences stay. */
    private fun restart() {
        FormsProcess.restart()
        AppSession.context = context
        BookingSession.context = context
        unlocked = false
    }

    /**
     * The lock as a form screen raises it on resume (BaseToolbarActivity.handleResume), over the main screen that the
     * start opens (it stops in onResume at its hidden flag) as the engine's host: null when FlowNavigator lets the flow
     * through at once.
     */
    private fun launch(): PatternLockActivity? {
        val main = Robolectric.buildActivity(MainActivity::class.java).create().start()
        assertThrows(UnsupportedOperationException::class.java) { main.resume() }
        val screen = main.get()
        FlowNavigator.handleLaunch(screen) { unlocked = true }
        val intent = shadowOf(screen).nextStartedActivity ?: return null
        assertEquals(PatternLockActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(PatternLockActivity::class.java, intent).setup().get()
    }

    /** Drags a finger over the given cells (0..8, row by row) of the 3x3 grid. */
    private fun draw(activity: PatternActivity, vararg cells: Int) {
        val view = activity.patternView
        val size = minOf(view.width, view.height) / 3f
        val now = SystemClock.uptimeMillis()
        cells.forEachIndexed { i, cell ->
            val action = if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, (cell % 3 + 0.5f) * size, (cell / 3 + 0.5f) * size, 0))
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0f, 0f, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun patternSetThenCheckedAndThreeFailuresResetTheData() {
        restart()
        assertNull(launch())
        assertTrue(unlocked)

        // No database yet: the routing screen's pattern action (started by the passport form's save, see
        // FormEngineJobsTest; here the test builds its intent) asks PatternActivity for a pattern; the drawn pattern's key comes back
        // and the engine's database is created under it.
        restart()
        val routing = Robolectric.buildActivity(RoutingActivity::class.java,
            Intent(context, RoutingActivity::class.java).putExtra("action", "patternActivity")).setup().get()
        routing.headerView.performClick()
        val asked = shadowOf(routing).nextStartedActivityForResult
        val set = Robolectric.buildActivity(PatternActivity::class.java, asked.intent).setup().get()
        draw(set, 0, 1, 2, 5, 8)
        assertTrue(set.isFinishing)
        assertNull(DatabaseManager2.database)
        shadowOf(routing).receiveResult(asked.intent, shadowOf(set).resultCode, shadowOf(set).resultIntent)
        assertNotNull(DatabaseManager2.database)
        assertTrue(routing.isFinishing)

        restart()
        val lock = launch()!!
        assertFalse(unlocked)
        draw(lock, 0, 1, 2, 5, 8)
        assertTrue(lock.isFinishing)
        assertTrue(unlocked)

        restart()
        val wrong = launch()!!
        draw(wrong, 0, 4, 8)
        draw(wrong, 6, 7, 8)
        assertFalse(wrong.isFinishing)
        assertEquals(wrong.getString(R.string.wrong_password_saved_encrypted_data_see_database_location), wrong.titleView.text.toString())
        draw(wrong, 2, 4, 6)
        assertTrue(wrong.isFinishing)
        assertFalse(unlocked)
        val reset = shadowOf(wrong).nextStartedActivity
        assertEquals(ResetDataActivity::class.java.name, reset.component?.className)

        // The reset screen's confirmed reset deletes the engine's data.
        val screen = Robolectric.buildActivity(ResetDataActivity::class.java, reset).setup().get()
        assertEquals(screen.getString(R.string.dsk_reset), screen.headerView.text.toString())
        val keys = context.getSharedPreferences("mpc_lib_Db_Shared_Preference", 0)
        keys.edit().putInt("count", 2).putString("passport", "X1234567").commit()
        screen.headerView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals(screen.getString(R.string.msg_confirm_reset_data), confirm.findViewById<android.widget.TextView>(android.R.id.message)?.text.toString())
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("the engine's stored data is gone", keys.all.isEmpty())
    }

    /** Two wrong patterns, then the device turns and the screen is made again: the next wrong pattern is the third. */
    @Test
    fun wrongPatternsAreCountedAcrossARotation() {
        restart()
        AppSession.dataStore = DatabaseManager2()
        DatabaseManager2.openDatabase("2468")
        restart()
        val lock = Robolectric.buildActivity(PatternLockActivity::class.java, launch()!!.intent).setup()
        draw(lock.get(), 0, 4, 8)
        draw(lock.get(), 6, 7, 8)
        lock.recreate()
        draw(lock.get(), 2, 4, 6)
        assertTrue("the third wrong pattern closes the lock", lock.get().isFinishing)
        assertEquals(ResetDataActivity::class.java.name, shadowOf(lock.get()).nextStartedActivity?.component?.className)
    }
}

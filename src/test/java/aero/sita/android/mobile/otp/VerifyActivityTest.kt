/*
 * This test builds VerifyActivity from createIntent for one e-mail address while TestBackend is
 * online. It reads the code the server mailed to that address, types a wrong code and then the
 * sent one on the screen's keypad, and expects the screen to finish with RESULT_OK. The waitFor
 * helper pumps the main looper until a view shows the expected state, because the network calls
 * complete asynchronously.
 */
package aero.sita.android.mobile.otp

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.core.ApiManager
import app.core.Choice
import app.core.R
import backend.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The e-mail verification step of the personal-info stepper, with the Application of the
 * manifest, against the backend replacement: the stepper opens it for the e-mail entered (onPrimaryClick on
 * the verify step) and stops before, at its hidden traveller key, so the screen starts with the intent that
 * the stepper builds.
 */
@RunWith(RobolectricTestRunner::class)
class VerifyActivityTest {
    /**
     * The server's outbox is where the sent code is read from.
     */
    private val server = TestBackend.server

    @Before
    fun start() {
        TestBackend.online()
        // The API config is taken from the current environment choice after the backend is put
        // online.
        ApiManager.setConfig(Choice.current().env)
    }

    @Test
    fun wrongCodeIsRefusedAndTheSentCodeVerifiesTheAddress() {
        // The bare Activity only supplies a context for createIntent.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val controller = Robolectric.buildActivity(VerifyActivity::class.java, VerifyActivity.createIntent(host, "jo@example.org")).setup()
        val screen = controller.get()
        waitFor { screen.findViewById<View>(R.id.otp_inner_layout).visibility == View.VISIBLE }
        // This assumes the code is the last six characters of the latest mail sent to that
        // address.
        val code = server.outbox.last { it.to == "jo@example.org" }.text.takeLast(6)

        // The wrong code is chosen so that it can never equal the sent one.
        type(screen, if (code == "000000") "111111" else "000000")
        waitFor { screen.findViewById<View>(R.id.otp_inner_layout).visibility == View.VISIBLE }
        assertEquals("The specified pin does not match the expected value", screen.findViewById<TextView>(R.id.tvError).text.toString())

        type(screen, code)
        waitFor { screen.findViewById<View>(R.id.pinSuccessLayout).visibility == View.VISIBLE }
        screen.findViewById<Button>(R.id.primaryButton).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertTrue(screen.isFinishing)
    }

    private fun type(screen: Activity, digits: String) {
        val keys = listOf(R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9)
        // `it - '0'` turns a digit character into its index; for example, '7' gives 7, which
        // selects R.id.btn7.
        digits.forEach { screen.findViewById<Button>(keys[it - '0']).performClick() }
    }

    private fun waitFor(condition: () -> Boolean) {
        // The deadline is 10 seconds. The do-while loop idles the looper at least once, even if
        // the condition already holds.
        val deadline = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        } while (!condition() && System.currentTimeMillis() < deadline)
        // The condition is checked once more after the loop, so a timeout fails with this message
        // rather than passing silently.
        assertTrue("the screen did not reach the expected state", condition())
    }
}

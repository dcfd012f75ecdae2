package app.core

import aero.sita.android.mobile.otp.VerifyActivity
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import backend.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The one-time PIN screens under the Application of the manifest. */
@RunWith(RobolectricTestRunner::class)
class OtpScreensTest {
    companion object {
        /** The backend replacement runs before the Application reads its base address. */
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.server
        }
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        } while (!condition() && System.currentTimeMillis() < deadline)
        assertTrue(condition())
    }

    // Both screens lay out, then read their traveller key through a hidden string in onCreate and stop there, as the
    // code does (OtpVerifyActivity's decoder first reads a string of the older numbering, pinned). Their verify buttons would
    // open VerifyActivity with the address: built here with that intent, it verifies the code that the backend
    // replacement sent, and its result confirms the address on VerifyOtpActivity and hides its loading view.
    @Test
    fun bothScreensStopAtTheirHiddenKeyAndTheSentCodeVerifiesTheAddress() {
        TestBackend.online()
        val older = assertThrows(StringIndexOutOfBoundsException::class.java) { Robolectric.buildActivity(OtpVerifyActivity::class.java).create() }
        assertTrue(older.stackTrace.any { it.className.startsWith(OtpVerifyActivity::class.java.name) && it.methodName == "decodeString" })
        val controller = Robolectric.buildActivity(VerifyOtpActivity::class.java)
        val hidden = assertThrows(ArrayIndexOutOfBoundsException::class.java) { controller.create() } // its encoded key is absent
        assertTrue(hidden.stackTrace.any { it.className.startsWith(VerifyOtpActivity::class.java.name) && it.methodName == "decodeString" })
        val otp = controller.get()

        val intent = VerifyActivity.createIntent(otp, "jo@example.org")
        val verify = Robolectric.buildActivity(VerifyActivity::class.java, intent).setup().get()
        waitFor { verify.findViewById<View>(R.id.otp_inner_layout).visibility == View.VISIBLE }
        val code = TestBackend.server.outbox.last { it.to == "jo@example.org" }.text.takeLast(6)
        val keys = listOf(R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9)
        code.forEach { verify.findViewById<Button>(keys[it - '0']).performClick() }
        waitFor { verify.findViewById<View>(R.id.pinSuccessLayout).visibility == View.VISIBLE }
        verify.findViewById<Button>(R.id.primaryButton).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(verify).resultCode)

        otp.onActivityResult(10001, Activity.RESULT_OK, Intent())
        assertEquals(View.GONE, otp.findViewById<View>(R.id.loading_view).visibility)
        assertEquals("This email has been verified.", otp.findViewById<TextView>(R.id.success_text).text.toString())
        assertEquals(View.VISIBLE, otp.findViewById<Button>(R.id.done_button).visibility)
    }
}

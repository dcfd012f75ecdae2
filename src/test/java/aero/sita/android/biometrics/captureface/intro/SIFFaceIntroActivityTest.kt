package aero.sita.android.biometrics.captureface.intro

import aero.sita.tam.eta.sif.ui.SIFFaceIntroActivity
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The face capture's other intro: opened with the extras that a starter sends (the add-traveller face step's, as in
 * FaceIntroActivityTest), it words the mismatch and, from the third attempt, offers Contact us.
 */
@RunWith(RobolectricTestRunner::class)
class SIFFaceIntroActivityTest {
    private fun start(flag: String): SIFFaceIntroActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext<android.content.Context>(), SIFFaceIntroActivity::class.java)
            .putExtra("arg_live_face_capture_attempt_count", 3).putExtra(flag, true)
        val activity = Robolectric.buildActivity(SIFFaceIntroActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun text(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id).text.toString()

    @Test
    fun mismatchAndPoorQualityAreWordedAndContactUsCloses() {
        start("arg_is_verification_failed")
        assertTrue(text(android.R.id.message).startsWith("The live facial image must be of the applicant."))

        // The third attempt has been counted: the poor-quality dialog offers Contact us.
        val activity = start("arg_live_face_capture_retry")
        assertTrue(text(android.R.id.message).endsWith("please use the Contact us option to request assistance."))
        assertEquals("Contact us", text(android.R.id.button3))
        ShadowDialog.getLatestDialog().findViewById<Button>(android.R.id.button3).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertTrue(shadowOf(activity).resultIntent.getBooleanExtra("arg_move_to_contact_us", false))
    }
}

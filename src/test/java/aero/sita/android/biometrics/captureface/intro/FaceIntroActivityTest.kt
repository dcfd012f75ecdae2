package aero.sita.android.biometrics.captureface.intro

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.core.AwareScoreThresholds
import app.core.DialogHelper3
import aero.sita.android.tam.ui.AddTravellerActivity
import app.core.LocalizedStrings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The face capture introduction under the manifest's Application. Its starter, the add-traveller
 * screen's face step, reads its traveller through a hidden key and stops there, as the code does; the
 * intro is then opened with the extras that AddTravellerActivity.startFaceIntro sends.
 */
@RunWith(RobolectricTestRunner::class)
class FaceIntroActivityTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    private fun start(vararg flags: String, attempt: Int = 1): FaceIntroActivity {
        val intent = Intent(context, FaceIntroActivity::class.java)
            .putExtra("arg_live_face_capture_attempt_count", attempt)
        flags.forEach { intent.putExtra(it, true) }
        val activity = Robolectric.buildActivity(FaceIntroActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun message(dialog: Dialog) = dialog.findViewById<TextView>(android.R.id.message).text.toString()

    @Test
    fun startingCaptureAsksForTheCamera() {
        val recapture = Intent(context, AddTravellerActivity::class.java).putExtra("arg_recapture_live_face", true)
        // The key's decoding tables are empty in the first commit: the decoder stops on its first read.
        val stop = assertThrows(ArrayIndexOutOfBoundsException::class.java) {
            Robolectric.buildActivity(AddTravellerActivity::class.java, recapture).create()
        }
        assertTrue(stop.stackTrace.any { it.methodName == "resolveExtraKey" && it.className.startsWith("aero.sita.android.tam.ui.TravellerActivity") })

        val activity = start()
        assertNull(ShadowDialog.getLatestDialog())
        activity.findViewById<Button>(app.core.R.id.primaryButton).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions.single())

        // Refused for good (no rationale to show): the user is sent to the app's settings instead.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(context.getString(app.core.R.string.permissions_denied_dialog_message), message(ShadowDialog.getLatestDialog()))
    }

    @Test
    fun retryMessagesAreWordedByWhatWentWrong() {
        LocalizedStrings.loadStrings("""{"en":{"blurryFaceImageTitle":"Blurry photo","blurryFaceImageDesc":"Hold still"}}""")
        start("arg_live_face_capture_retry", "arg_is_blurry", attempt = 3)
        assertEquals("Hold still", message(ShadowDialog.getLatestDialog()))
        assertEquals(3, AwareScoreThresholds.attemptCount)

        // A retry as the third attempt says the maximum is reached; the next screen's own count decides, not the last.
        start("arg_live_face_capture_retry", attempt = 3)
        assertEquals(context.getString(R.string.leo_tt_retry_maximum_reached), message(ShadowDialog.getLatestDialog()))

        start("arg_live_face_capture_retry", attempt = 2)
        val retry = ShadowDialog.getLatestDialog()
        assertEquals(context.getString(R.string.leo_tt_retry_message), message(retry))
        assertEquals(context.getString(R.string.leo_see_help_video), retry.findViewById<Button>(android.R.id.button1).text.toString())

        start("arg_is_verification_failed")
        assertEquals(context.getString(R.string.leo_tt_service_error_description), message(ShadowDialog.getLatestDialog()))
    }

    @Test
    fun aTextDialogThatCannotBeCancelledShowsAndRunsItsNeutralButton() {
        var neutral = 0
        val dialog = DialogHelper3.showTextDialog(start(), "Blurry photo", "Hold still", "OK",
            neutralText = "See the video", onNeutral = { neutral++ }, cancelable = false)
        val button = dialog.getButton(DialogInterface.BUTTON_NEUTRAL)
        assertEquals(View.VISIBLE, button.visibility)
        assertEquals("See the video", button.text.toString())
        button.performClick()
        assertEquals(1, neutral)
        assertTrue(dialog.isShowing)
    }
}

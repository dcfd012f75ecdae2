package app.core

import aero.sita.android.biometrics.captureface.intro.FaceIntroActivity
import android.Manifest
import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.navigation.Navigation
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.widget.Button
import androidx.test.core.app.ApplicationProvider
import backend.TestBackend
import com.belvaza.facecapture.FaceCaptureDevice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The face step's capture. The face intro asks ServiceLocator's capture source (the
 * FaceCaptureLauncher that the app's start registers) for a face; it opens FaceCaptureActivity,
 * whose fragments capture what the camera stand-in sees, and AnalyzeFragment has the backend
 * replacement judge the captured frames. The Application is the manifest's.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FaceCaptureJobTest {
    companion object {
        /** The backend replacement runs before the Application reads its base address. */
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.server
        }
    }

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private var capture: ActivityController<FaceCaptureActivity>? = null

    @Before
    fun start() {
        // The capture workflows as the remote config gives them.
        JsonStore.load("""{"awareWorkflowFront":"Charlie4","awareWorkflowRear":"Delta6"}""")
        AwareScoreThresholds.cachedConfig = null
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    }

    @After
    fun stop() {
        FaceCaptureDevice.setImage(null)
        capture?.pause()?.stop()?.destroy()
        // The next Application reads the backend replacement's address again.
        TestBackend.server
    }

    /** The intro's capture button, then the capture screen that the launcher starts. */
    private fun openCapture(): FaceIntroActivity {
        val intro = Robolectric.buildActivity(FaceIntroActivity::class.java,
            Intent(app, FaceIntroActivity::class.java).putExtra("arg_live_face_capture_attempt_count", 1)).setup().get()
        intro.findViewById<Button>(R.id.primaryButton).performClick()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(FaceCaptureActivity::class.java.name, started.component!!.className)
        capture = Robolectric.buildActivity(FaceCaptureActivity::class.java, started).setup()
        return intro
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            // The clock of the main looper moves with real time, so delayed steps come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    @Test
    fun aCapturedFaceReachesTheLivenessAnalysis() {
        FaceCaptureDevice.setImage(TestFaces.frame())
        val intro = openCapture()
        idleUntil { intro.isFinishing }

        // The analysis result comes back to the intro as the capture result.
        assertEquals(Activity.RESULT_OK, shadowOf(intro).resultCode)
        val result = AwareScoreThresholds.cachedConfig!!
        assertEquals(true, result.isCompliant)
        // The camera saw one still picture: no motion between the frames, judged a spoof.
        assertEquals("SPOOF", result.decision)
        assertTrue(result.image.isNotEmpty())
        assertEquals("Charlie4", result.workflow)
        assertTrue(capture!!.get().isFinishing)
        // The analysis screen was reached with the capture's status as its arguments.
        val analysis = Navigation.findNavController(capture!!.get(), R.id.face_data_container).currentBackStackEntry!!
        assertEquals(R.id.analyze_fragment, analysis.destination.id)
        assertEquals("CAPTURE_COMPLETE", analysis.arguments?.getString("FACE_CAPTURE_RESULTS_STATUS"))
    }

    @Test
    fun cancellingTheCaptureReturnsNoFace() {
        // Nobody in front of the camera: the capture goes on until the user leaves.
        FaceCaptureDevice.setImage(TestFaces.background())
        val intro = openCapture()
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        capture!!.get().onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(capture!!.get().isFinishing)
        assertFalse(intro.isFinishing)
        assertNull(AwareScoreThresholds.cachedConfig)
    }

    @Test
    fun anUnreachableAnalysisOffersRetryAndCancelReturnsNoFace() {
        // The analysis service does not answer: nothing listens at this address.
        System.setProperty("eta.backend.url", "http://127.0.0.1:9/")
        ExemptionSyncer.syncExemptionRecord(Choice.current().bshEnv)
        FaceCaptureDevice.setImage(TestFaces.frame())
        val intro = openCapture()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.retry_action), dialog.getButton(AlertDialog.BUTTON_POSITIVE).text.toString())
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(capture!!.get().isFinishing)
        assertFalse(intro.isFinishing)
        assertNull(AwareScoreThresholds.cachedConfig)
    }
}

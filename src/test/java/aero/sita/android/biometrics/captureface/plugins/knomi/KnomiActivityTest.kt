/*
 * Drives the liveness capture screen under Robolectric and checks what it reports to the app's
 * analytics delegate. The @Before step swaps the global reporter delegate for a wrapper that
 * records face-result bundles and thrown errors into this test's lists. The @After step sets the
 * delegate to null. Screen tests cover the camera permission flow, the engine start path and the
 * liveness view's binding preconditions. Other tests call the server config parser and the camera
 * preview directly.
 */
package aero.sita.android.biometrics.captureface.plugins.knomi

import android.Manifest
import android.app.Application
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.os.Bundle
import android.os.Looper
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import app.core.AnalyticsEvent
import app.core.CameraPreview
import app.core.CheckResult
import app.core.FaceCaptureController
import app.core.FirebaseTracker
import app.core.LivenessConfig
import app.core.ReporterDelegate
import app.core.ResultField
import app.core.ScreenCallbacks
import app.core.ServerConfigParser
import com.belvaza.cameracommon.views.AspectTextureView
import com.belvaza.face_liveness.api.FaceLiveness
import com.belvaza.face_liveness.api.exceptions.FaceLivenessException
import com.belvaza.face_liveness.api.interfaces.FeedbackCallback
import com.belvaza.face_liveness.api.interfaces.WorkflowStateCallback
import com.belvaza.video.IVideo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog

/**
 * The face capture's liveness screen under the manifest's Application, on the engine and the face SDK's stand-ins: the
 * result it saves is the bundle the app's tracker receives (a capture ends as CANCELLED when no face comes).
 */
@RunWith(RobolectricTestRunner::class)
class KnomiActivityTest {
    /**
     * The manifest's Application, used for strings and for the package manager and permission
     * shadows.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Holds each bundle saved for the ID_FACE event, in order; other events are dropped by the
     * wrapper.
     */
    private val saved = mutableListOf<Bundle?>()
    private val errors = mutableListOf<Throwable>()

    @Before
    fun track() {
        // The cast throws ClassCastException if the installed delegate is not the tracker type, so
        // the app must have installed it before this runs.
        val tracker = ReporterDelegate.delegate as FirebaseTracker
        // Kotlin delegation forwards every other ScreenCallbacks method to the original tracker;
        // only save-state and error are intercepted.
        ReporterDelegate.delegate = object : ScreenCallbacks by tracker {
            override fun onSaveState(event: AnalyticsEvent, bundle: Bundle?) {
                if (event == AnalyticsEvent.ID_FACE) saved.add(bundle)
            }
            override fun onError(throwable: Throwable) { errors.add(throwable) }
        }
    }

    @After
    fun stop() {
        // Drops the wrapper so its lists stop receiving reports once this test ends.
        ReporterDelegate.delegate = null
    }

    private fun assertCancelled() {
        // single throws on zero or several bundles, and the non-null assertion fails on a null
        // bundle.
        val result = saved.single()!!
        assertEquals(CheckResult.CANCELLED.value, result.getString(ResultField.ID_FACE_RESULT.paramName))
        // A cancelled result carries no compliance field at all, not a false one.
        assertFalse(result.containsKey(ResultField.ID_FACE_COMPLIANT.paramName))
        assertEquals("Charlie4", result.getString(ResultField.ID_FACE_WORKFLOW.paramName))
    }

    @Test
    fun withoutTheCameraItAsksForItAndBackClosesWithNoFace() {
        // No camera grant is set, so setup requests the permission.
        val activity = Robolectric.buildActivity(KnomiActivity::class.java).setup().get()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions.single())
        assertEquals(10002, request.requestCode)
        // Asking for the camera saves no result.
        assertTrue(saved.isEmpty())

        // Only the back press finishes the screen and saves the cancelled bundle.
        activity.findViewById<ImageButton>(R.id.btn_back).performClick()
        assertTrue(activity.isFinishing)
        assertCancelled()
    }

    @Test
    fun afterACameraDenialTheSettingsDialogExplainsIt() {
        // With the rationale flag set, the screen shows its settings dialog and makes no new
        // request.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        val activity = Robolectric.buildActivity(KnomiActivity::class.java).setup().get()
        assertNull(shadowOf(activity).lastRequestedPermission)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.permissions_denied_dialog_settings_button),
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).text.toString())
    }

    @Test
    fun withTheCameraTheEngineStartsAndTheWorkflowStopsAtItsHiddenConfiguration() {
        // Granting the camera up front lets setup skip both the request and the dialog.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val activity = Robolectric.buildActivity(KnomiActivity::class.java).setup().get()
        // the library initializes off the main thread; its completion posts the workflow start back
        val deadline = System.currentTimeMillis() + 10_000
        // Polls for up to 10 seconds in 50 ms steps, idling the main looper each time so posted
        // work runs; the loop ends early once the screen finishes.
        while (!activity.isFinishing && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(activity.isFinishing)
        // initialized (no initialization error reported), the front workflow's configuration is read through a
        // hidden asset name, which stops it as the code does; the screen reports it and closes with no face
        assertTrue(errors.none { it.message.orEmpty().startsWith("FaceLiveness.InitializationError") })
        // Fails unless exactly one reported error is an UnsupportedOperationException.
        val stop = errors.single { it is UnsupportedOperationException }
        assertTrue(stop.stackTrace.any { it.className == "app.core.ServerConfigParser" && it.methodName == "readAsset" })
        // No LIVENESS fragment was added, so the stop came before the liveness view was shown.
        assertNull(activity.supportFragmentManager.findFragmentByTag("LIVENESS"))
        assertCancelled()
    }

    @Test
    fun aServerWorkflowWithAnUnknownFaceDetectionModeIsRefused() {
        // Every size and sensitivity field is set and only the mode value is unusual, so the false
        // result points at the mode.
        val config = """{"face_detection_min_size":0.1,"face_detection_max_size":0.9,"face_detection_granularity":0.1,
            "face_detection_sensitivity":0.5,"face_detection_mode":"CLOSEST_FACE"}"""
        assertFalse(ServerConfigParser.parseConfig(app, config, "Server"))
    }

    @Test
    fun aServerWorkflowKeepsTheClientAlgorithmsItLists() {
        // The string holds the JSON, then the client and server profile XML, separated by "####".
        val config = """{"client_algorithms_threshold":[{"algorithm":"blink","threshold":50,
            "messages":{"":"Blink","high":"Blink less","minus1":"No face"}}],
            "face_detection_min_size":0.1,"face_detection_max_size":0.9,"face_detection_granularity":0.1,
            "face_detection_sensitivity":0.5,"face_detection_mode":"DOMINANT_FACE_BY_SIZE","client_preface_mode":"none",
            "client_profile_name":"client.xml","server_profile_name":"server.xml"}####<client/>####<server/>"""
        assertTrue(ServerConfigParser.parseConfig(app, config, "Server"))
        val parsed = LivenessConfig.getInstance()
        // The one listed algorithm appears in both the supported action list and the descriptor
        // map.
        assertEquals(listOf("blink"), parsed.supportedActions)
        assertEquals(setOf("blink"), parsed.actionDescriptors.keys)
    }

    @Test
    fun aCameraRestartWhoseConfigurationFailsStillStartsThePreview() {
        // Registers one front-facing camera at id 0 so the first surface start can open and
        // configure it.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        val preview = CameraPreview(app)
        // the engine's own frame sink, with the resolution table its native side would have built
        preview.setFrameHandler(FaceCaptureController().apply {
            // Every method is empty, so the handler accepts resolutions without native code.
            externalCameraConfig = object : IVideo.IExternalCameraConfig {
                override fun destroy() {}
                override fun addResolution(width: Int, height: Int) {}
                override fun enableSynchronousAnalysis(enable: Boolean) {}
            }
        })
        val view = AspectTextureView(app)
        preview.setTextureView(view)
        // The available/destroyed pair opens and then releases the camera, leaving the preview
        // ready to restart.
        view.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(0), 640, 480)
        view.surfaceTextureListener!!.onSurfaceTextureDestroyed(SurfaceTexture(0))

        // the surface comes back, but the camera's information can no longer be read
        preview.setTextureView(view)
        ShadowCamera.clearCameraInfo()
        // The restart runs on its own thread so that a hang shows as a thread still alive after
        // the 5 second join, instead of blocking the test.
        val restart = Thread { view.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(0), 640, 480) }
        restart.start()
        restart.join(5_000)
        assertFalse("the preview start still waits for a configuration that failed", restart.isAlive)
    }

    @Test
    fun theLivenessViewIsNotBoundWithoutItsCallbacksOrWhileTheSdkLicenceIsUnset() {
        val activity = Robolectric.buildActivity(KnomiActivity::class.java).setup().get()
        val liveness = FaceLiveness(app)
        liveness.AllocateFaceLivenessView(activity)
        val frame = FrameLayout(activity)
        // Returns the expected exception's error code; assertThrows fails the test if binding
        // succeeds.
        fun refusal() = assertThrows(FaceLivenessException::class.java) { liveness.bindFaceLivenessApi(frame, activity) }.errorCode

        // Each step sets one prerequisite, so the reported error moves on: first the feedback
        // callback, then the workflow state callback, then an invalid workflow once both are set.
        assertEquals(FaceLivenessException.ErrorCode.FeedbackCallbackNotSet, refusal())
        liveness.setFeedbackCallback(FeedbackCallback { })
        assertEquals(FaceLivenessException.ErrorCode.WorkflowStateCallbackNotSet, refusal())
        liveness.setWorkflowStateCallback(WorkflowStateCallback { _, _ -> })
        assertEquals(FaceLivenessException.ErrorCode.WorkflowInvalid, refusal())
    }
}

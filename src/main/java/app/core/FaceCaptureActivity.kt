/*
 * Hosts the face capture flow: it shows a loading layout with translated texts, hands camera and
 * workflow choices to the capture fragment, and reports a cancelled analytics event when closed
 * unlogged. The fragment reads isFrontCamera and workflowProfile and writes startTimeMillis back
 * here. toggleCamera flips the camera before navigating, so the fragment always sees the new side.
 * finish logs through FaceAnalyticsLogger with all result values null, which the logger records as
 * CANCELLED.
 */
package app.core

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.view.View
import androidx.activity.viewModels
import androidx.navigation.Navigation
import aero.sita.sif.resource.SIFResources

/**
 * Activity for biometric face capture and liveness detection.
 */
internal class FaceCaptureActivity : BaseActivity() {


    /**
     * Stamped by the capture fragment just before it navigates on; finish measures engagement time
     * from it.
     */
    internal var startTimeMillis = 0L

    /**
     * While false, finish reports the session as cancelled; a true value suppresses that event.
     */
    internal var analyticsLogged = false
    internal var isFrontCamera = true

    private val viewModel by viewModels<FaceCaptureViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.biometrics_main_activity)

        findViewById<TextView>(R.id.biometrics_test_info_tv).text =
            LanguageManager.translate(SIFResources.AWARE_LIVE_FACE_CAPTURE_DESC)
        findViewById<TextView>(R.id.biometrics_status_label).text =
            LanguageManager.translate(SIFResources.AWARE_LIVE_FACE_CAPTURE_LOADING)

        // Both listeners receive the activity itself so they can reach its companion helpers.
        findViewById<ImageButton>(R.id.camera_togglecamera)?.setOnClickListener(PreviewClickListener(this))
        findViewById<ImageButton>(R.id.camera_toggleflash)?.setOnClickListener(CaptureClickListener(this))
        // Starts in the loading state: preview hidden, header and controls shown.
        setControlsVisible(false)
    }

    /**
     * The two visibilities are always opposite: true shows the preview and hides the toggle
     * button, controls holder and header; false does the reverse.
     */
    fun setControlsVisible(visible: Boolean) {
        val camVisibility = if (visible) View.VISIBLE else View.GONE
        val controlsVisibility = if (visible) View.GONE else View.VISIBLE
        findViewById<FrameLayout>(R.id.camera_preview)?.visibility = camVisibility
        findViewById<ImageButton>(R.id.camera_togglecamera)?.visibility = controlsVisibility
        findViewById<LinearLayout>(R.id.camera_controls_holder)?.visibility = controlsVisibility
        findViewById<LinearLayout>(R.id.biometrics_header)?.visibility = controlsVisibility
    }



    override fun onBackPressed(){
        finish()
    }

    /**
     * Reads the front or rear workflow setting from JsonStore according to the current camera; the
     * value "Delta6" is reported as "Foxtrot4", and any other value is returned unchanged.
     */
    val workflowProfile: String
        get() {
            val key = if (isFrontCamera) ConfigKey2.AWARE_WORK_FLOW_FRONT else ConfigKey2.AWARE_WORK_FLOW_REAR
            val raw = JsonStore.get(key) as String
            if (raw == "Delta6") {
                return "Foxtrot4"
            }
            return raw
        }

    override fun finish() {
        super.finish()
        // The cancelled event is sent after super.finish, using whichever camera is selected at
        // that moment to pick the workflow.
        if (!analyticsLogged) {
            FaceAnalyticsLogger.logFaceResult(
                null, null, null, null, null,
                null, startTimeMillis, workflowProfile
            )
        }
    }

    companion object {
        /**
         * Flips the camera first, because the fragment reached by the navigation reads
         * isFrontCamera to choose position and profile.
         */
        @JvmStatic fun toggleCamera(activity: FaceCaptureActivity) {
            activity.isFrontCamera = !activity.isFrontCamera
            activity.setControlsVisible(true)
            Navigation.findNavController(activity, R.id.face_data_container).navigate(R.id.face_capture_fragment, null, null)
        }
        @JvmStatic fun closeActivity(activity: FaceCaptureActivity) {
            activity.finish()
        }
    }
}

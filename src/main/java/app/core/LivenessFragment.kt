package app.core

import aero.sita.android.biometrics.captureface.plugins.knomi.CaptureTimeoutTask
import aero.sita.android.biometrics.captureface.plugins.knomi.KnomiActivity
import aero.sita.android.biometrics.captureface.plugins.knomi.StartCaptureTask
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.belvaza.face_liveness.api.FaceLiveness
import com.belvaza.face_liveness.api.exceptions.FaceLivenessException
import com.belvaza.face_liveness.api.interfaces.FeedbackCallback
import com.belvaza.face_liveness.api.interfaces.WorkflowStateCallback

/**
 * Shows the liveness camera view of the screen's FaceLiveness and drives its view lifecycle:
 * the view is allocated on attach, bound and built in onCreateView, runs while resumed and is
 * released on destroy. A completed capture starts the analysis on the screen; a timed-out one
 * closes it.
 */
class LivenessFragment : Fragment(), WorkflowStateCallback, FeedbackCallback {
    private var host: KnomiActivity? = null
    private var liveness: FaceLiveness? = null
    private var bound = false

    companion object {
        @JvmStatic
        fun newInstance(activity: KnomiActivity): LivenessFragment =
            LivenessFragment().apply { host = activity }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val activity = host ?: context as KnomiActivity
        host = activity
        // The screen has made the FaceLiveness and selected the workflow before adding this.
        liveness = activity.getLivenessComponentApi()?.get()
        liveness?.AllocateFaceLivenessView(activity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val frame = FrameLayout(requireContext())
        val activity = host ?: return frame
        val api = liveness ?: return frame
        try {
            // Both callbacks must be set before the bind, which also checks the licence state.
            api.setFeedbackCallback(this)
            api.setWorkflowStateCallback(this)
            api.setErrorReporter(activity)
            api.bindFaceLivenessApi(frame, activity)
            api.onCreateView(activity, frame)
            bound = true
        } catch (e: FaceLivenessException) {
            ReporterDelegate.delegate?.onError(e)
            if (!activity.isFinishing) activity.finish()
        }
        return frame
    }

    override fun onResume() {
        super.onResume()
        if (bound) liveness?.startLiveness()
    }

    override fun onPause() {
        if (bound) liveness?.stopLiveness()
        super.onPause()
    }

    override fun onDestroy() {
        liveness?.onDestroy()
        super.onDestroy()
    }

    override fun onDetach() {
        liveness?.onDetach()
        liveness = null
        host = null
        super.onDetach()
    }

    /** Called on the library's threads; the screen's work is posted to its UI thread. */
    override fun workflowStateCallback(state: WorkflowStateCallback.WorkflowState?, message: String?) {
        val activity = host ?: return
        when (state) {
            WorkflowStateCallback.WorkflowState.COMPLETE -> activity.runOnUiThread(StartCaptureTask(activity))
            WorkflowStateCallback.WorkflowState.TIMEDOUT -> activity.runOnUiThread(CaptureTimeoutTask(activity))
            else -> {}
        }
    }

    override fun onFeedbackResultCallback(result: FeedbackCallback.FeedbackResult?) {
    }
}

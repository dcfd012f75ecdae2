package app.core

import aero.sita.sif.awareface.AwareFaceConfig
import aero.sita.sif.awareface.ui.KnomiHelper
import aero.sita.sif.awareface.ui.KnomiNetworkError
import android.content.Intent
import com.google.gson.Gson

class FaceCaptureLauncher : DataSource {
    /**
     * Each read registers new callbacks, starts the capture activity again and returns a new
     * event.
     */
    override val items: SingleLiveEvent<LivenessResult>
        get() {
            val result = SingleLiveEvent<LivenessResult>()

            KnomiHelper.setTask {
                // The capture result arrives as JSON text in status.
                val analysisResult = Gson().fromJson(it.status, BlinkIdData2::class.java)
                // Setting value directly requires this task callback to run on the main thread.
                result.value = LivenessResult(
                    bitmap = analysisResult.image,
                    score = analysisResult.score,
                    scoreFrr = analysisResult.scoreFrr,
                    hasPassed = analysisResult.isCompliant,
                    faceMetrics = analysisResult.faceMetrics,
                    workflowData = analysisResult.workflow,
                    document = analysisResult.decision
                )
            }

            // Callbacks are set before the activity starts, so they are in place during capture.
            KnomiHelper.setRepository(AwareFaceSource(AwareFaceConfig()))
            KnomiHelper.setNetworkError(NetworkErrorDisplay() as KnomiNetworkError)

            KnomiHelper.setEnableLogs(!BaseApplication.instance.isDebugEnabled())
            val context = BaseApplication.instance

            val intent = Intent(context, FaceCaptureActivity::class.java).apply {
                // The start comes from the application context, not an activity, which requires a
                // new task.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)

            return result
        }
}

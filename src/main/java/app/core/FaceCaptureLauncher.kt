/*
 * Starts the face capture screen and returns a single-event holder that is filled once the capture
 * library reports its outcome. The result callback, data source and network error display are
 * registered on the helper before the activity starts, so they are in place when capture runs.
 */
package app.core

import aero.sita.sif.awareface.AwareFaceConfig
import aero.sita.sif.awareface.ui.KnomiHelper
import aero.sita.sif.awareface.ui.KnomiNetworkError
import android.content.Intent
import com.google.gson.Gson

class FaceCaptureLauncher : DataSource {
    override fun getItems(): SingleLiveEvent<LivenessResult>
        {
            val result = SingleLiveEvent<LivenessResult>()

            KnomiHelper.setTask {
                val analysisResult = Gson().fromJson(it.status, LivenessResult::class.java)
                result.value = LivenessResult(
                    image = analysisResult.image,
                    score = analysisResult.score,
                    scoreFrr = analysisResult.scoreFrr,
                    isCompliant = analysisResult.isCompliant,
                    faceMetrics = analysisResult.faceMetrics,
                    workflow = analysisResult.workflow,
                    decision = analysisResult.decision
                )
            }

            KnomiHelper.setRepository(AwareFaceSource(AwareFaceConfig()))
            KnomiHelper.setNetworkError(NetworkErrorDisplay() as KnomiNetworkError)

            KnomiHelper.enableLogs = !BaseApplication.requireInstance().isDebugEnabled
            val context = BaseApplication.requireInstance()

            val intent = Intent(context, FaceCaptureActivity::class.java).apply {
                // The new-task flag is needed because the context here is the application, not an
                // activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)

            return result
        }
}

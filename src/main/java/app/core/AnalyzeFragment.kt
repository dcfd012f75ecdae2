/*
 * Runs the server analysis for a captured face package and turns the reply into a final result for
 * the host. On view creation it reads `workflowName` from the activity-scoped `CaptureRequest`. If
 * that is empty it navigates back to preview; otherwise it adjusts frame timestamps and sends the
 * package to `faceRepository.fetchResult`. The callback, posted to the UI thread, shows a
 * retryable network error on null. Otherwise it trims and reads the `video` object, builds a
 * `FaceAnalysisResult` and hands it to `onAnalysisResult`.
 */
package app.core

import aero.sita.android.core.ServerDate
import aero.sita.sif.awareface.ui.KnomiHelper
import aero.sita.sif.utils.FileUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import com.google.gson.Gson

class AnalyzeFragment : Fragment() {

    private lateinit var viewModel: CaptureRequest
    lateinit var binding: ResultHolder2

    companion object {
        /**
         * Writes the original package, the timestamp-adjusted package and the raw reply as three
         * files; it runs only when `KnomiHelper.enableLogs` is set and a reply arrived.
         */
        private fun saveRequestLogs(jsonRequest: String, updatedRequest: String, response: String) {
            FileUtils.saveFile("Analyze", jsonRequest, "request")
            FileUtils.saveFile("Analyze", updatedRequest, "updatedRequest")
            FileUtils.saveFile("Analyze", response, "response")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.facial_verification_awaren,container,false)
            ?: throw NullPointerException("rootView")
        // The inflated root must be a `FormContainerView`, or this cast throws.
        binding = ResultHolder2(view as FormContainerView)
        return  binding.result
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as FaceCaptureActivity?)?.setControlsVisible(true)
        // Scoping to the activity gives this fragment the same `CaptureRequest` instance that
        // earlier screens filled in.
        viewModel = ViewModelProvider(requireActivity())[CaptureRequest::class.java]
        val serverPackage = viewModel.workflowName
        if (serverPackage.isNullOrEmpty())
            view.findNavController().navigate(R.id.action_analyze_to_preview)
        else
            requestAnalysis(serverPackage)
    }
    private fun requestAnalysis(serverPackage: String) {
        // Only the adjusted copy is sent. Retry passes the untouched `serverPackage`, so each
        // attempt adjusts from the original rather than adjusting twice.
        val updatedPackage = FrameTagAdjuster.adjustFrameTimestamps(serverPackage)
        // This cast throws if the fragment has no activity or it is not a `FaceCaptureActivity`.
        val activity = activity as FaceCaptureActivity
        KnomiHelper.faceRepository.fetchResult(updatedPackage) { jsonObject ->
            activity.runOnUiThread {
                // A null reply is treated as failure: Retry repeats the whole request and Cancel
                // finishes the activity. The early return also skips log saving.
                if (jsonObject == null) {
                    KnomiHelper.netError.showNetworkError(
                        activity, onRetry = {
                            requestAnalysis(serverPackage)
                        }, retryable = true,
                        onCancel = {
                            activity.finish()
                        }
                    )
                    return@runOnUiThread
                }
                // If the reply has no `video` object, no result is delivered, though logs are
                // still saved.
                val response = jsonObject["video"]?.asJsonObject
                response?.also {
                    val auto = it.getAsJsonObject("autocapture_result")
                    // The frame is pulled out as the image, or "" if absent. It is then removed
                    // with its flag so `faceLog` carries no image data.
                    val image: String = if (auto.has("captured_frame")) auto["captured_frame"].asString else ""
                    auto.remove("captured_frame")
                    auto.remove("captured_frame_is_constructed")
                    it.remove("autocapture_result")
                    it.add("autocapture_result",auto)
                    // A missing `is_compliant` counts as not compliant.
                    val isCompliant = if (it.has("is_compliant")) it["is_compliant"].asBoolean else false
                    val score = it["liveness_result"].asJsonObject
                    // `toString` keeps the JSON form, so a number 0.93 gives "0.93", but a JSON
                    // string value keeps its quotes.
                    val scoreString = score["score"]?.toString()
                    val decision= score["decision"]?.asString
                    val scoreFrrValue = score["score_frr"]?.asDouble
                   // The trimmed `video` object becomes the result's `faceMetrics`.
                   val faceLog= it.toString()
                    val workflowName = activity.workflowProfile
                    onAnalysisResult(FaceAnalysisResult(image, scoreString,scoreFrrValue, isCompliant,faceLog ,workflowName, decision,serverPackage))
                }
                if(KnomiHelper.enableLogs)
                {
                val jsonResponse = jsonObject.toString()
                saveRequestLogs(serverPackage,updatedPackage, jsonResponse)}
            }
        }

    }

    // Closes the capture screen and reports the analysis result to the host and to analytics
    private fun onAnalysisResult(result: FaceAnalysisResult) {
        // Nothing happens if the fragment is already detached.
        activity?.let {
            val captureActivity = it as FaceCaptureActivity
            captureActivity.analyticsLogged = true
            captureActivity.finish()
            val decisionEvaluator = LivenessResult
            val frrThreshold = VerificationThresholds.awareScoreFrrThreshold
            val scoreFrr = result.scoreFrr
            // Passing needs all three conditions. With a threshold of 0.5, a compliant live result
            // with scoreFrr 0.3 passes, while scoreFrr 0.7 or a null scoreFrr fails.
            val isPassed = (result.isCompliant ?: false) && scoreFrr != null && scoreFrr <= frrThreshold &&
                decisionEvaluator.isLiveResult(result.decision)
            val isCompliant = result.isCompliant ?: false
            val score = result.score ?: ""
            val decision = result.decision
            val image = result.image ?: ""
            // The whole result, image included, is serialised under its `@SerializedName` keys and
            // stored as `status`.
            val resultJson = Gson().toJson(result)
            val faceMetrics = result.faceMetrics
            val timestamp = ServerDate.timestamp
            val record = BookingRecord(
                enabled = isPassed,
                archived = isCompliant,
                title = score,
                score = scoreFrr,
                label = decision,
                code = "face",
                note = image,
                timestamp = timestamp,
                detail = faceMetrics,
                status = resultJson
            )
            // The host receives the record before the analytics call below.
            KnomiHelper.onComplete(record)
            val threshold = VerificationThresholds.awareScoreFrrThreshold
            FaceAnalyticsLogger.logFaceResult(
                record.enabled,
                record.archived,
                record.title,
                record.label,
                record.score,
                threshold,
                captureActivity.startTimeMillis,
                captureActivity.workflowProfile
            )
        }
    }


}

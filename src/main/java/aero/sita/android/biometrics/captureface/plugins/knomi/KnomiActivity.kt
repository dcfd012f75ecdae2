/*
 * Hosts a FaceLiveness face capture and reports its outcome. Each resume with camera permission
 * initializes the library on a background task, and the init callback starts the workflow for the
 * selected camera. Starting a workflow sets the library properties and shows a LivenessFragment.
 * startCapture sends the library's server package through ApiClient2 and parses the JSON reply
 * into a FaceCheckResult, which it posts to CallbackHolder and reports as an analytics bundle
 * through Reporter. isFrontCamera decides the workflow name, timing and zoom. resultSent makes
 * finish report a cancelled bundle only when no real result was sent.
 */
package aero.sita.android.biometrics.captureface.plugins.knomi

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import app.core.AnalyticsEvent
import app.core.ApiClient2
import app.core.AwareScoreThresholds
import app.core.BaseActivity
import app.core.BaseApplication
import app.core.CallbackHolder
import app.core.CheckResult
import app.core.CollectionTiming
import androidx.core.content.ContextCompat
import app.core.ConfigStore
import app.core.DateAndFlagUtils
import app.core.DialogHelper
import common.ErrorDialog as ErrorDialogs
import app.core.FaceCheckResult
import app.core.LivenessFragment
import androidx.core.app.ActivityCompat
import app.core.ReporterDelegate as Reporter
import app.core.ResultField
import app.core.ServerTimeHolder
import app.core.SingleEventLiveData
import app.core.WorkflowHolder
import app.core.YesNoAnswer
import com.belvaza.face_liveness.api.FaceLiveness
import com.belvaza.face_liveness.api.interfaces.ErrorReporterCallback
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

class KnomiActivity : BaseActivity(), FaceLiveness.LivenessActivityPresenter, ErrorReporterCallback {

    companion object {
        /**
         * Mutable and shared by every instance. canClick measures it from lastClickMillis, which
         * only a successful workflow start updates.
         */
        var clickDebounceMillis: Long = TimeUnit.SECONDS.toMillis(2)
    }

    /**
     * Set by finishWithResult before it calls finish, so finish skips the cancelled bundle.
     */
    private var resultSent = false
    /**
     * Set in onCreate. The bundle's engagement time is the current time minus this value.
     */
    private var startTimeMillis: Long = 0

    private var lastClickMillis: Long = 0

    /**
     * Assigned on a background task in onResume. Reading it before then, as in
     * getLivenessComponentApi, startCapture or startLivenessWorkflow, makes Kotlin throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var livenessComponent: FaceLiveness

    /**
     * Starts true, so the first workflow uses the front settings. getWorkflow, getTimingConfigJson
     * and getPreviewZoom all read it.
     */
    private var isFrontCamera = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_knomi)

        startTimeMillis = System.currentTimeMillis()

        // Each tap starts the other camera's workflow. The flag is flipped before the start
        // call so timing and zoom follow the new camera.
        findViewById<ImageButton>(R.id.iv_switch_camera).setOnClickListener {
            // Taps too soon after the last workflow start are ignored. Example: with a start at
            // 10000 ms and a tap at 11500, 10000 < 9500 is false, so the tap is dropped; a tap at
            // 12500 passes.
            if (!canClick()) return@setOnClickListener
            if (!isFrontCamera) {
                // Pops the fragments above the LIVENESS entry. The new workflow then replaces the
                // container and pushes another LIVENESS entry.
                supportFragmentManager.popBackStack("LIVENESS", 0)
                isFrontCamera = true
                startLivenessWorkflow(getFrontWorkflow())
            } else {
                supportFragmentManager.popBackStack("LIVENESS", 0)
                isFrontCamera = false
                startLivenessWorkflow(getRearWorkflow())
            }
        }

        findViewById<ImageButton>(R.id.btn_back).setOnClickListener {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()

        val permissionCheck =
            ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

        if(!permissionCheck) {
            // When no rationale is due, the camera permission is requested with code 10002;
            // otherwise DialogHelper shows its settings dialog. In both cases nothing is
            // initialized on this resume.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 10002)
            } else {
                DialogHelper.showAppSettingsDialog(this)
            }
        }

        if(permissionCheck) {
            // Runs off the UI thread. startLivenessWorkflow posts its work with runOnUiThread, so
            // it works whichever thread the completion callback arrives on. Every resume with
            // permission builds and initializes a new FaceLiveness.
            AsyncTask.execute {
                FaceLiveness.setStaticProperty(
                    FaceLiveness.StaticPropertyTag.FACE_MODEL,
                    "mobile"
                )
                livenessComponent = FaceLiveness(applicationContext)
                livenessComponent.initializeFaceLivenessLibrary(this)
            }
        }
    }

    override fun finish() {
        super.finish()
        // Back button, back press, timeouts and failures all end here. With all arguments null,
        // the bundle says CANCELLED and carries no compliance, score or FRR fields.
        if (!resultSent) {
            sendResultBundle(null, null, null, null, null, null)
        }
    }

    override fun onBackPressed() {
        finish()
    }

    override fun getLivenessComponentApi(): WeakReference<FaceLiveness>? {
        // Wraps the current component in a new WeakReference on each call.
        return WeakReference(livenessComponent)
    }

    override fun onInitializationComplete(status: FaceLiveness.InitializationError) {
        // On any init error the error is reported, no workflow starts and the activity stays open.
        if(status != FaceLiveness.InitializationError.NO_ERROR) {
            Reporter.delegate?.onError(Throwable("FaceLiveness.InitializationError - " + status))
            return
        }
        // The workflow follows the currently selected camera.
        val name = getWorkflow()
        startLivenessWorkflow(name)
    }

    private fun sendResultBundle(isSuccess: Boolean?, isACP: Boolean?, score: String?, decision: String?, scoreFrr: Double?, scoreFrrThreshold: Double?) {
        try {
            val bundle = Bundle()
            // Result is CANCELLED when either flag is null; otherwise PASSED only if both are
            // true. Example: isSuccess true with isACP false gives FAILED and compliant NO.
            if (isSuccess == null || isACP == null) {
                bundle.putString(ResultField.ID_FACE_RESULT.paramName, CheckResult.CANCELLED.value)
            } else {
                bundle.putString(ResultField.ID_FACE_RESULT.paramName, (if(isSuccess && isACP) CheckResult.PASSED else CheckResult.FAILED).value)
            }
            if(isACP != null) {
                bundle.putInt(ResultField.ID_FACE_COMPLIANT.paramName, (if(isACP) YesNoAnswer.YES else YesNoAnswer.NO).value)
            }
            if(score != null) {
                // score must parse as an Int. If toInt throws, the catch below reports the error
                // and onSaveState is never called.
                bundle.putInt(ResultField.ID_FACE_LIVENESS_SCORE.paramName, score.toInt())
            }
            if(decision != null) {
                bundle.putString(ResultField.ID_FACE_DECISION.paramName, decision)
            }
            if (scoreFrr != null) {
                bundle.putDouble(ResultField.ID_FACE_SCORE_FRR.paramName, scoreFrr)
            }
            if (scoreFrrThreshold != null) {
                bundle.putDouble(ResultField.ID_FACE_SCORE_FRR_THRESHOLD.paramName, scoreFrrThreshold)
            }
            // The workflow name is taken from the camera selected when the bundle is sent.
            bundle.putString(ResultField.ID_FACE_WORKFLOW.paramName, getWorkflow());
            bundle.putInt(ResultField.ID_FACE_ATTEMPT_NO.paramName, AwareScoreThresholds.attemptCount)
            bundle.putLong(ResultField.ID_FACE_ENGAGEMENT_TIME_MSEC.paramName, System.currentTimeMillis() - startTimeMillis)
            bundle.putString(ResultField.ID_PERSON_ID.paramName, Reporter.screenTitle)
            Reporter.delegate?.onSaveState(AnalyticsEvent.ID_FACE, bundle)
        } catch (e: Exception) {
            Reporter.delegate?.onError(e)
        }
    }

    /**
     * The keys and defaults match getFrontWorkflow and getRearWorkflow, picked here by
     * isFrontCamera.
     */
    private fun getWorkflow(): String {
        return if (isFrontCamera) {
            ConfigStore.getString("AWARE_WORKFLOW_FRONT", "Charlie4")
        } else {
            ConfigStore.getString("AWARE_WORKFLOW_REAR", "Delta6")
        }
    }

    private fun canClick(): Boolean {
        // Strict comparison. A tap exactly clickDebounceMillis after the last start is still
        // rejected.
        return lastClickMillis < System.currentTimeMillis() - clickDebounceMillis
    }

    private fun finishWithResult(result: FaceCheckResult) {
        // The flag must be set before finish, or finish would also send a cancelled bundle.
        resultSent = true
        finish()
        CallbackHolder.callback.postValue(result)
    }

    private fun getPreviewZoom(): Double {
        // Zoom is 1.0 only when the workflow name is exactly "Delta6", the rear default; any other
        // name gets 1.4, the Charlie4 front default included.
        return when (getWorkflow()) {
            "Delta6" -> 1.0
            else -> 1.4
        }
    }

    private fun getTimingConfigJson(): String {
        // The compliance and evaluation times come from per-camera keys, with defaults of 1.5 and
        // 2.5. They are serialized to JSON inside a WorkflowHolder.
        val timing = if (isFrontCamera) {
            CollectionTiming(
                ConfigStore.getDouble("AWARE_COMPLIANCE_TIME_FRONT", 1.5),
                ConfigStore.getDouble("AWARE_EVALUATION_TIME_FRONT", 2.5)
            )
        } else {
            CollectionTiming(
                ConfigStore.getDouble("AWARE_COMPLIANCE_TIME_REAR", 1.5),
                ConfigStore.getDouble("AWARE_EVALUATION_TIME_REAR", 2.5)
            )
        }
        return Gson().toJson(WorkflowHolder(timing))
    }

    private fun getCaptureTimeout(): Double {
        val timeout = ConfigStore.getInt("FACE_CAPTURE_TIMEOUT")
        // Only -1 is replaced, by 3600. Any other value, 0 included, is passed unchanged, so 30
        // becomes 30.0.
        return if (timeout == -1) 3600.0 else timeout.toDouble()
    }

    private fun getFrontWorkflow(): String {
        return ConfigStore.getString("AWARE_WORKFLOW_FRONT", "Charlie4")
    }

    private fun getRearWorkflow(): String {
        return ConfigStore.getString("AWARE_WORKFLOW_REAR", "Delta6")
    }

    override fun showsBackButton(): Boolean {
        return true
    }

    internal fun startCapture() {
        // The progress overlay is shown and the camera and bottom controls are hidden while the
        // request runs. Every exit path that keeps the activity open restores them.
        findViewById<View>(
            R.id.progress_overlay
        ).visibility = View.VISIBLE

        findViewById<ImageButton>(R.id.iv_switch_camera).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_switch_camera_label).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_bottom_controls).visibility = View.GONE

        // A workflow still in progress is reported as an error and ends the activity with a
        // cancelled bundle.
        if(livenessComponent.isWorkflowInProgress) {
            Reporter.delegate?.onError(RuntimeException("WorkflowInProgress"))
            finish()
            return
        }
        // With no server package, the UI is restored and nothing is sent.
        val request = livenessComponent.serverPackage ?: run {
            findViewById<View>(R.id.progress_overlay).visibility = View.GONE
            findViewById<ImageButton>(R.id.iv_switch_camera).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_switch_camera_label).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_bottom_controls).visibility = View.VISIBLE
            return
        }

        // Sends the captured server package for analysis and observes the response
        val livedata = ApiClient2.dispatch(
            arrayOf(request),
            645101552,
            -645101552,
            System.currentTimeMillis().toInt()
        ) as SingleEventLiveData<JsonObject?>
        // Observed with this activity as lifecycle owner.
        livedata.observe(this, { response ->
            if(response == null) {
                // A null response shows an error dialog: its first callback retries the whole
                // capture through startCapture, and the last one finishes.
                ErrorDialogs.show(this, {
                    startCapture()
                }, true, {
                    finish()
                })
                return@observe
            }
            val video = response.get("video")?.asJsonObject

            // A response without a video object sends no result. The UI is restored and the
            // activity stays open.
            if (video != null) {
                val autocaptureResult = video.getAsJsonObject("autocapture_result")

                var capturedFrame = ""
                if(autocaptureResult.has("captured_frame")) {
                    capturedFrame = autocaptureResult.get("captured_frame").asString
                }
                // The frame is pulled out first. Then it and captured_frame_is_constructed are
                // removed, so video.toString() below does not include them.
                autocaptureResult.remove("captured_frame")
                autocaptureResult.remove("captured_frame_is_constructed")

                video.remove("autocapture_result")
                video.add("autocapture_result", autocaptureResult)

                var isCompliant = false
                // is_compliant defaults to false when absent.
                if(video.has("is_compliant")) {
                    isCompliant = video.get("is_compliant").asBoolean
                }

                val livenessResult = video.get("liveness_result").asJsonObject
                // Taken with toString, so the number 87 becomes "87", while a JSON string would
                // keep its quotes and then fail toInt.
                val score = livenessResult.get("score")?.toString()
                val decision = livenessResult.get("decision")?.asString
                val scoreFrr = livenessResult.get("score_frr")?.asDouble
                val success = FaceCheckResult(capturedFrame, score, scoreFrr, isCompliant, video.toString(), getWorkflow(), decision)
                // The result is posted before the bundle is built. The rest of this observer still
                // runs while the activity finishes.
                finishWithResult(success)
                // Stays false when score_frr is missing. Example: score_frr 0.3 with threshold 0.5
                // is true only if isFinalVerdict accepts the decision.
                var finalVerdict = false
                val scoreFrrThreshold = AwareScoreThresholds.defaultThreshold
                success.scoreFrr?.let {
                    finalVerdict = it <= scoreFrrThreshold && FaceCheckResult.isFinalVerdict(success.decision)
                }
                // The bundle says PASSED only when finalVerdict and isCompliant are both true.
                sendResultBundle(finalVerdict, isCompliant, score, decision, scoreFrr, scoreFrrThreshold)
            }
            findViewById<View>(
                R.id.progress_overlay
            ).visibility = View.GONE

            findViewById<ImageButton>(R.id.iv_switch_camera).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_switch_camera_label).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_bottom_controls).visibility = View.VISIBLE

            // Request and response files are written only when offline use is not allowed.
            if(!BaseApplication.requireInstance().isOfflineAllowed) {
                logExchange(request, response.toString())
            }
        })
    }

    private fun logExchange(request: String, response: String) {
        saveAnalyzeLog(request, "request")
        saveAnalyzeLog(response, "response")
    }

    private fun saveAnalyzeLog(data: String, tag: String) {
        try {
            val sdCard = BaseApplication.requireInstance().getExternalFilesDir(null)
            // The Analyze folder sits under the app's external files directory and is created if
            // missing.
            val dir = File(sdCard, "Analyze")
            if (!dir.exists()) {
                dir.mkdirs()
            }
            // For example analyze_request_<formatted server time>_<millis>.json. A missing server
            // date formats timestamp 0.
            val file = File(dir, "analyze_${tag}_${
                DateAndFlagUtils.formatTimestamp(ServerTimeHolder.getDate()?.time ?: 0L)
            }_${System.currentTimeMillis()}.json")
            file.createNewFile()
            val fileWriter = FileWriter(file.absoluteFile)
            val bufferedWriter = BufferedWriter(fileWriter)
            // use closes the writer. Any failure in this method is reported through Reporter
            // instead of being thrown.
            bufferedWriter.use { it.write(data) }
        } catch (e: java.lang.Exception) {
            Reporter.delegate?.onError(e)
        }
    }

    private fun startLivenessWorkflow(name: String) {
        this.runOnUiThread {
            findViewById<View>(
                R.id.progress_overlay
            ).visibility = View.GONE

            findViewById<ImageButton>(R.id.iv_switch_camera).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_switch_camera_label).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_bottom_controls).visibility = View.VISIBLE

            // The timing JSON follows the camera that is selected when this block runs.
            val configJson = getTimingConfigJson()

            // The screen name from Reporter is used, or "undefined" if there is none.
            livenessComponent.setProperty(
                FaceLiveness.PropertyTag.USERNAME,
                Reporter.delegate?.getScreenName() ?: "undefined"
            )
            livenessComponent.setProperty(
                FaceLiveness.PropertyTag.CONSTRUCT_IMAGE,
                false
            )
            livenessComponent.setProperty(
                FaceLiveness.PropertyTag.TIMEOUT,
                getCaptureTimeout()
            )
            livenessComponent.setProperty(
                FaceLiveness.PropertyTag.CAPTURE_ON_DEVICE,
                false
            )
            livenessComponent.setProperty(
                FaceLiveness.PropertyTag.IMAGE_PREVIEW_ZOOM,
                getPreviewZoom()
            )
            try {
                // lastClickMillis is updated only after both selectWorkflow and the fragment
                // commit succeed, so a failed start does not start the debounce window. On failure
                // the error is reported and the activity finishes unless it is already finishing.
                livenessComponent.selectWorkflow(
                    this,
                    name,
                    configJson
                )
                supportFragmentManager.beginTransaction().replace(
                    R.id.fragment_container,
                    LivenessFragment.newInstance(this),
                    "LIVENESS"
                ).addToBackStack("LIVENESS").commit()
                lastClickMillis = System.currentTimeMillis()
            } catch (e: Exception) {
                Reporter.delegate?.onError(e)
                if(!isFinishing) {
                    finish()
                }
            }
        }
    }

    /**
     * Error reports from the library are received here and ignored.
     */
    override fun onErrorReporter(code: Int, message: String?, context: Context?) {
    }
}

package aero.sita.sif.awareface

import aero.sita.android.core.ServerDate
import aero.sita.sif.awareface.ui.KnomiHelper
import aero.sita.sif.awareface.ui.KnomiNetworkError
import aero.sita.sif.temp.SitaSDK
import android.content.Context
import android.content.Intent
import app.core.AbstractBaseOne
import app.core.BookingRecord
import app.core.CompareFlowDispatcher
import app.core.DefaultFlowParams
import app.core.FaceCaptureActivity
import app.core.FaceCaptureFlow
import app.core.ScoreRecord

/**
 * A `FaceCaptureFlow` that captures faces through the Knomi capture screen
 * and delegates face comparison to the face repository.
 *
 * @param config The `AwareFaceConfig` capture settings.
 * @param flowParams The `DefaultFlowParams` passed on to the base flow.
 * @param faceRepository The repository used by the capture screen and for face comparison.
 * @param networkError An instance of `KnomiNetworkError` that handles network errors during the face capture operation.
 * @param enableLogs A Boolean value indicating whether logs should be enabled for the face capture operation.
 */
class AwareFaceModule(
    val config: AwareFaceConfig = AwareFaceConfig(),
    flowParams: DefaultFlowParams,
    val faceRepository: CompareFlowDispatcher,
    val networkError: KnomiNetworkError,
    val enableLogs: Boolean
) : FaceCaptureFlow(config, flowParams, faceRepository, enableLogs) {

    /**
     * Captures a face by launching the capture activity.
     * @param callback A lambda function that is called with the [BookingRecord] containing the captured face information.
     */
    override fun captureFace(callback: (BookingRecord) -> Unit) {
        // In sample mode, return a fixed sample result instead of launching the capture screen
        SitaSDK.optionalConfig.sampleProfile?.run {
            // Sample records carry the current server timestamp; the image, message and error
            // fields are left empty.
            val timestamp = ServerDate.timestamp
            val sampleRecord = BookingRecord(
                enabled = true,
                archived = true,
                title = "10.0",
                score = 0.0,
                label = "LIVE",
                code = "face",
                note = "",
                timestamp = timestamp,
                detail = "",
                reference = "",
            )
            // Here the callback runs synchronously, before captureFace returns.
            callback.invoke(sampleRecord)
            // Returning skips the capture screen entirely, so in sample mode the callback fires
            // exactly once.
            return
        }
        // Hand the callback and dependencies to the capture screen through KnomiHelper
        KnomiHelper.onComplete = callback
        // These must be set before startActivity so the screen can use them. A second call
        // overwrites the callback still pending from the first.
        KnomiHelper.faceRepository = faceRepository
        KnomiHelper.netError = networkError
        KnomiHelper.enableLogs = enableLogs
        val applicationContext: Context = SitaSDK.applicationContext
        val intent = Intent(applicationContext, FaceCaptureActivity::class.java)
        // The application context is not an Activity, so Android needs FLAG_ACTIVITY_NEW_TASK to
        // start an activity from it.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        applicationContext.startActivity(intent)
    }

    /**
     * Compares two face images using the face repository.
     *
     * @param callback A callback function that receives the resulting [ScoreRecord].
     */
    override fun compareFace(
        originImage: AbstractBaseOne,
        compareImage: AbstractBaseOne,
        callback: (ScoreRecord) -> Unit,
    ) {
        // The result goes straight to the caller's callback, with no extra handling here.
        faceRepository.compare(originImage, compareImage, callback)
    }
}

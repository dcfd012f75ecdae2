/*
 * Holds the face screen's state as flows: the profile id, starting at -1, and the attempt count,
 * starting at 0. The read-only properties are views of the same mutable flows, so they always show
 * the value last written there. Its companion sends one analytics event for each face comparison.
 */
package app.core

import aero.sita.android.core.analytics.unified.UnifiedEvents
import aero.sita.android.core.analytics.unified.UnifiedParams
import aero.sita.android.core.analytics.unified.UnifiedValues
import aero.sita.sif.temp.SitaAnalytics
import android.os.Bundle
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The face capture screen's state: the profile the face is verified against and the attempts made
 * so far, read by AttemptCheck and CompareFaceFlow.
 */
class FaceVerifier : ViewModel() {
    val lastProfileId = MutableStateFlow(-1L)
    val profileIdState: StateFlow<Long> = lastProfileId

    val attemptCount = MutableStateFlow(0)
    val attemptsMade: StateFlow<Int> = attemptCount
    /**
     * A second read-only name for attemptCount; it holds no value of its own.
     */
    val attemptCountState: StateFlow<Int> = attemptCount

    companion object {
        /** Reports one face comparison to the SDK's analytics. */
        fun logVerification(
            status: UnifiedValues,
            errorCode: String?,
            errorDesc: String?,
            similarity: Double?,
            threshold: Double,
            startTime: Long
        ) {
            // A null error code, description or similarity is left out of the bundle instead of
            // being sent as empty.
            val bundle = Bundle()
            bundle.putString(UnifiedParams.ID_VERIFY_RESULT.paramName, status.value)
            errorCode?.let { bundle.putString(UnifiedParams.ID_VERIFY_RESULT_CODE.paramName, it) }
            errorDesc?.let { bundle.putString(UnifiedParams.ID_VERIFY_RESULT_DESC.paramName, it) }
            similarity?.let { bundle.putDouble(UnifiedParams.ID_VERIFY_SCORE.paramName, it) }
            bundle.putDouble(UnifiedParams.ID_VERIFY_SCORE_THRESHOLD.paramName, threshold)
            // Elapsed time since startTime; a start 1500 ms ago is logged as 1500.
            bundle.putLong(UnifiedParams.ID_VERIFY_ENGAGEMENT_TIME_MSEC.paramName, System.currentTimeMillis() - startTime)
            SitaAnalytics.logEvent(UnifiedEvents.ID_VERIFY.eventName, bundle)
        }
    }
}

/*
 * Builds one analytics event bundle describing a face capture attempt and sends it through
 * SitaAnalytics.logEvent. Each nullable argument is optional: a null leaves its key out of the
 * bundle. A null in either pass flag turns the result into CANCELLED. The attempt number is read
 * from VerificationThresholds at call time, and the engagement time is measured from the caller's
 * start timestamp to the moment of logging.
 */
package app.core

import aero.sita.sif.temp.SitaAnalytics
import aero.sita.android.core.analytics.unified.UnifiedBoolean
import aero.sita.android.core.analytics.unified.UnifiedEvents
import aero.sita.android.core.analytics.unified.UnifiedParams
import aero.sita.android.core.analytics.unified.UnifiedValues
import android.os.Bundle

// Analytics logger for face capture events, sent through SitaAnalytics.logEvent.
internal object FaceAnalyticsLogger {

    /**
     * Logs the [UnifiedEvents.ID_FACE] event; failures are reported through SitaAnalytics.logError.
     */
    fun logFaceResult(
        success: Boolean?,
        livenessCompliant: Boolean?,
        livenessScore: String?,
        decision: String?,
        frrScore: Double?,
        frrThreshold: Double?,
        startTime: Long,
        workflowType: String
    ) {
        try {
            val bundle = Bundle()

            // PASSED needs both flags true and FAILED covers every other non-null pair; for
            // example success=true with livenessCompliant=false gives FAILED.
            if (success != null && livenessCompliant != null) {
                bundle.putString(
                    UnifiedParams.ID_FACE_RESULT.paramName,
                    if (success && livenessCompliant) UnifiedValues.PASSED.value else UnifiedValues.FAILED.value
                )
            } else {
                // success or livenessCompliant is null - the capture was cancelled
                bundle.putString(
                    UnifiedParams.ID_FACE_RESULT.paramName,
                    UnifiedValues.CANCELLED.value
                )
            }

            // The compliance key is written as an int YES/NO value only when the flag is known, so
            // a cancelled capture carries no compliance key at all.
            livenessCompliant?.let {
                bundle.putInt(
                    UnifiedParams.ID_FACE_COMPLIANT.paramName,
                    when (it) {
                        true -> UnifiedBoolean.YES.value
                        false -> UnifiedBoolean.NO.value
                    }
                )
            }
            // The score arrives as text and is parsed with toInt; a non-integer string such as
            // "0.8" throws NumberFormatException, which the catch below routes to logError, and
            // then no event is sent.
            if (livenessScore != null) {
                bundle.putInt(
                    UnifiedParams.ID_FACE_LIVENESS_SCORE.paramName,
                    livenessScore.toInt()
                )
            }
            // Decision and both FRR values are optional in the same way, so an all-null call
            // carries only result, workflow, attempt number and engagement time.
            if (decision != null) {
                bundle.putString(
                    UnifiedParams.ID_FACE_DECISION.paramName,
                    decision
                )
            }
            if (frrScore != null) {
                bundle.putDouble(
                    UnifiedParams.ID_FACE_SCORE_FRR.paramName,
                    frrScore
                )
            }
            if (frrThreshold != null) {
                bundle.putDouble(
                    UnifiedParams.ID_FACE_SCORE_FRR_THRESHOLD.paramName,
                    frrThreshold
                )
            }
            bundle.putString(UnifiedParams.ID_FACE_WORKFLOW.paramName, workflowType)
            // The attempt number comes from shared VerificationThresholds state at logging time,
            // not from the caller.
            bundle.putInt(
                UnifiedParams.ID_FACE_ATTEMPT_NO.paramName,
                VerificationThresholds.attemptCount
            )
            // Elapsed milliseconds since the caller's start mark; a capture started at 10_000 and
            // logged at 12_500 reports 2500.
            bundle.putLong(
                UnifiedParams.ID_FACE_ENGAGEMENT_TIME_MSEC.paramName,
                System.currentTimeMillis() - startTime
            )

            SitaAnalytics.logEvent(UnifiedEvents.ID_FACE.eventName, bundle)
        } catch (e: Exception) {
            // Any exception raised while building or sending the bundle ends here, so callers
            // never see a failure from this method.
            SitaAnalytics.logError(e)
        }
    }
}

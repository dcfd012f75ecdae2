/*
 * Shows a face-capture intro screen and answers the capture outcomes with dialogs and analytics
 * events. The base activity runs the capture. This subclass supplies the attempt count, the guide
 * link and the screen content, and handles the onPoorQualityImage and onFaceMismatch callbacks.
 * The attempt count is read from the launching intent and written into both LiveFaceCaptureState
 * and FaceCaptureSession. The poor-quality handler later reads it back from LiveFaceCaptureState
 * to choose which dialog to show. Every dialog button first logs an ID_FACE_ACTION event through
 * the companion helpers, then retries, plays the video or finishes.
 */
package aero.sita.tam.eta.sif.ui

import aero.sita.android.biometrics.captureface.intro.FaceIntroActivity
import aero.sita.android.core.analytics.unified.UnifiedEvents
import aero.sita.android.core.analytics.unified.UnifiedParams
import aero.sita.android.core.analytics.unified.UnifiedValues
import aero.sita.tam.eta.remoteconfig.ExternalLink

import android.content.Intent
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import common.Analytics as AnalyticsManager
import app.core.AppTheme
import common.FaceCaptureSession
import common.IntroScreen
import app.core.AwareScoreThresholds as LiveFaceCaptureState
import app.core.LocalizedStrings
import common.PrimaryButton
import app.core.RemoteConfigManager

class SIFFaceIntroActivity : FaceIntroActivity() {


    /**
     * Both helpers build the same four-parameter bundle and differ only in the face and verify
     * result values. The string argument is stored as NEXT_ACTION and records which dialog button
     * was pressed, such as "Retry" or "Contact Us".
     */
    companion object {
        /**
         * Records a failed face check, with face set to FAILED and verify set to NA. Any exception
         * while building or logging the bundle is caught and passed to logError, so analytics
         * never interrupts the dialog flow. When tracker is null, nothing is logged.
         */
        fun trackFaceFailure(poorQuality: String) {
            try {
                val bundle = Bundle()
                bundle.putString(UnifiedParams.NEXT_ACTION.paramName, poorQuality)
                bundle.putString(UnifiedParams.ID_FACE_RESULT.paramName, UnifiedValues.FAILED.value)
                bundle.putString(UnifiedParams.ID_VERIFY_RESULT.paramName, UnifiedValues.NA.value)
                bundle.putString(UnifiedParams.ID_PERSON_ID.paramName, AnalyticsManager.personId())
                AnalyticsManager.tracker?.logEvent(UnifiedEvents.ID_FACE_ACTION, bundle)
            } catch (e: Exception) {
                AnalyticsManager.tracker?.logError(e)
            }
        }

        /**
         * Used only by the mismatch dialog, with face set to PASSED and verify set to FAILED: the
         * image was usable but did not match. Errors are handled the same way as in
         * trackFaceFailure.
         */
        fun trackFacePass(poorQuality: String) {

            try {
                val bundle = Bundle()
                bundle.putString(UnifiedParams.NEXT_ACTION.paramName, poorQuality)
                bundle.putString(UnifiedParams.ID_FACE_RESULT.paramName, UnifiedValues.PASSED.value)
                bundle.putString(UnifiedParams.ID_VERIFY_RESULT.paramName, UnifiedValues.FAILED.value)
                bundle.putString(UnifiedParams.ID_PERSON_ID.paramName, AnalyticsManager.personId())
                AnalyticsManager.tracker?.logEvent(UnifiedEvents.ID_FACE_ACTION, bundle)
            } catch (e: Exception) {
                AnalyticsManager.tracker?.logError(e)
            }
        }
    }


    override fun initAttemptCount() {
        // Both stores get the same value so that they agree. A null intent or a missing extra
        // gives 1.
        LiveFaceCaptureState.attemptCount = intent?.getIntExtra("arg_live_face_capture_attempt_count", 1) ?: 1
        FaceCaptureSession.setAttemptCount(intent?.getIntExtra("arg_live_face_capture_attempt_count", 1) ?: 1)
    }

    /**
     * orEmpty turns a missing config link into an empty string for the base class. onCreate, by
     * contrast, passes the nullable value straight to IntroScreen.
     */
    override fun getFaceCaptureLink(): String {
        return RemoteConfigManager.getExternalLink(ExternalLink.FACE_CAPTURE).orEmpty()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                // The bottom button is the only control that starts capture, and IntroScreen's
                // trailing lambda is empty.
                Scaffold(
                    bottomBar = {
                        PrimaryButton(2132018166, { startCapture() }, enabled = true)
                    },
                    containerColor = Color.Transparent
                ) { padding ->
                    IntroScreen(
                        Modifier.padding(padding),
                        2131951619,
                        2132018169,
                        2132018167,
                        2132018219,
                        RemoteConfigManager.getExternalLink(ExternalLink.FACE_CAPTURE),
                        2132018168,
                        2130903051
                    ) {}
                }
            }
        }
    }

    /**
     * The blur check runs before the attempt count, so a blurry image always gets the localized
     * blurry dialog, whatever the attempt number. In every dialog the negative button only logs;
     * it neither retries nor finishes.
     */
    override fun onPoorQualityImage() {
        if (isFaceImageBlurry()) {
            showErrorDialog(this@SIFFaceIntroActivity,
                title = LocalizedStrings.translate("blurryFaceImageTitle"),
                message = LocalizedStrings.translate("blurryFaceImageDesc"),
                onPositiveClick = {
                    trackFaceFailure("Retry")
                    retryCapture()
                },
                onNegativeClick = {
                    trackFaceFailure("Cancel")

                },
                onNeutralClick = {
                    trackFaceFailure("View Video")
                    playGuideVideo()
                },
                cancelable = true
            )

        } else {
            // From the third attempt on, offer the Contact us option instead of the video
            if (LiveFaceCaptureState.attemptCount >= 3) {
                // Contact us closes the activity with RESULT_CANCELED and arg_move_to_contact_us
                // set to true, so the caller can tell it apart from a plain back-out. For example,
                // a count of 3 or more lands here, while a count of 2 falls to the video dialog
                // below.
                showErrorDialog(this@SIFFaceIntroActivity,
                    title = "Poor quality image",
                    message = "The face image captured does not meet the quality requirement. If there is a medical reason which is preventing you from capturing your image, please use the Contact us option to request assistance.",
                    onPositiveClick = {
                        trackFaceFailure("Retry")
                        retryCapture()
                    },
                    onNegativeClick = {
                        trackFaceFailure("Cancel")
                    },
                    neutralButtonText = "Contact us",
                    onNeutralClick = {
                        trackFaceFailure("Contact Us")
                        setResult(RESULT_CANCELED, Intent().putExtra("arg_move_to_contact_us", true))
                        finish()
                    },
                    cancelable = true
                )

            } else {
                // Attempts below 3, including the default of 1, get the guide video as the neutral
                // option instead of Contact us.
                showErrorDialog(this@SIFFaceIntroActivity,
                    title = "Poor quality image",
                    message = "The live facial image did not meet the quality requirement. The applicant must be present. Please take a photo of the applicant in front of a plain background and ensure there is no glare or shadow on the applicant\u2019s face. Please watch the 'taking a photo of the applicant' video for assistance.",
                    onPositiveClick = {
                        trackFaceFailure("Retry")
                        retryCapture()
                    },
                    onNegativeClick = {
                        trackFaceFailure("Cancel")
                    },
                    onNeutralClick = {
                        trackFaceFailure("View Video")
                        playGuideVideo()

                    },
                    cancelable = true
                )
            }
        }
    }

    /**
     * The mismatch dialog logs through trackFacePass, not trackFaceFailure, because the captured
     * image passed its quality check. Its buttons mirror the early poor-quality dialog: retry,
     * cancel, or play the guide video.
     */
    override fun onFaceMismatch() {
        showErrorDialog(
            this@SIFFaceIntroActivity,
            title = "Face did not match passport",
            message = "The live facial image must be of the applicant. Please take a photo of the applicant in front of a plain background and ensure there is no glare or shadow on the applicant\u2019s face.",
            onPositiveClick =
            {
                trackFacePass("Retry")
                retryCapture()
            },
            onNegativeClick =
            {
                trackFacePass("Cancel")
            },
            onNeutralClick =
            {
                trackFacePass("View Video")
                playGuideVideo()
            },
            cancelable = true)
    }
}

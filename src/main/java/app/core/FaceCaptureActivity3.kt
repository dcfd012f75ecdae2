/*
 * Runs a live face capture screen. Once the camera permission is granted, a face is captured and
 * stored on VerificationThresholds. When a profile id is set, the capture goes to an attempt check
 * and then to a face comparison before the activity finishes with RESULT_OK. buttonAction,
 * onPermissionGranted and onButtonClick each start the same capture sequence. State is shared
 * through the activity-scoped FaceVerifier view model (attempt counters, last profile id), the
 * global VerificationThresholds object and the maxAttemptsReached field. A failed check shows a
 * dialog and leaves the screen open, while a failed comparison offers a retry on the same captured
 * result.
 */
package app.core

import aero.sita.sif.resource.SIFResources
import aero.sita.sif.temp.SitaSDK
import aero.sita.sif.utils.observeOnce
import android.app.Activity
import android.os.Bundle
import android.content.DialogInterface
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.flow
import com.google.android.material.dialog.MaterialAlertDialogBuilder

internal open class FaceCaptureActivity3 : PermissionActivity2<BookingRecord>(), FaceScreenContract {
    /**
     * Each text property is a getter, so the translation is looked up on every read rather than
     * once at creation.
     */
    final override val message: String
        get() = LanguageManager.translate(SIFResources.LIVE_FACE_CAPTURE_TITLE)

    final override val headerText: String
        get() = LanguageManager.translate(SIFResources.LIVE_FACE_CAPTURE_HEADER)

    final override val footerText: String
        get() = LanguageManager.translate(SIFResources.LIVE_FACE_CAPTURE_SUBHEADER)

    final override val buttonText: String
        get() = LanguageManager.translate(SIFResources.LIVE_FACE_CAPTURE_PRIMARY)

    /**
     * The getter builds a new lambda on each read. Running it requests the camera permission and,
     * once granted, performs the capture sequence that onPermissionGranted and onButtonClick
     * repeat.
     */
    final override val buttonAction: () -> Unit
        get() = {
            this@FaceCaptureActivity3.requestPermission("android.permission.CAMERA") {
                // A null owner on the result is treated as a successful capture; any other value
                // ends the sequence with a toast showing that owner.
                SitaSDK.faceModule.captureFace { result ->
                    if (result.owner == null) {
                        // Stored before the profile check, so the capture is kept even when the
                        // screen finishes straight away.
                        VerificationThresholds.lastResult = result

                        // A profile id of -1 means there is no profile to verify against, so the
                        // screen finishes with RESULT_OK without the attempt check or comparison.
                        if (profileId != -1L) {
                            // asLiveData starts collecting the flow only once it is observed by an
                            // active lifecycle owner. AttemptCheck emits into this flow the value
                            // read below as awareScreenPassed.
                            val viewModelCheck = flow { app.core.AttemptCheck(result, faceVerifier).run(this) }.asLiveData()
                            viewModelCheck.observeOnce(this, Observer { awareScreenPassed ->
                                if (VerificationThresholds.awareEnabled) {
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                } else {
                                    //evaluate success, then compare faces
                                    if (awareScreenPassed) {
                                        compareFaces(result)
                                    } else {
                                        val attemptsMade = faceVerifier.attemptsMade.value
                                        // The limit comes from JsonStore; the cast throws if the
                                        // stored value is not an Int.
                                        val maximumAttemptsAllowed = JsonStore.get(ConfigKey2.FACE_CAPTURE_MAX_ATTEMPT) as Int

                                        // Compared before the counters move, so with a limit of 3
                                        // and 3 attempts made, the dialog shows the reached-limit
                                        // message.
                                        maxAttemptsReached = attemptsMade >= maximumAttemptsAllowed

                                        // Sets the counter one past attemptsMade, then reports one
                                        // more than that. With 2 attempts made, attemptCount
                                        // becomes 3 and VerificationThresholds.attemptCount
                                        // becomes 4.
                                        faceVerifier.attemptCount.value = faceVerifier.attemptsMade.value + 1
                                        VerificationThresholds.attemptCount = faceVerifier.attemptCount.value + 1

                                        // The button only cancels the dialog and the screen stays
                                        // open, whichever message is shown.
                                        MaterialAlertDialogBuilder(this@FaceCaptureActivity3)
                                            .setTitle(LanguageManager.translate(SIFResources.LIVE_FACE_CAPTURE_LIVENESS_FAILED_TITLE))
                                            .setMessage(
                                                if (!maxAttemptsReached)
                                                    LanguageManager.translate(SIFResources.LIVE_FACE_CAPTURE_LIVENESS_FAILED_DESC)
                                                else
                                                    LanguageManager.translate(SIFResources.LIVE_FACE_CAPTURE_LIVENESS_FAILED_REACHED_LIMIT_DESC)
                                            )
                                            .setPositiveButton(LanguageManager.translate(SIFResources.LIVE_FACE_CAPTURE_LIVENESS_FAILED_PRIMARY)) { dialog, _ ->
                                                dialog.cancel()
                                            }
                                            .create()
                                            .show()
                                    }

                                }
                            })
                        } else {
                            setResult(RESULT_OK)
                            finish()
                        }
                    } else Toast.makeText(
                        this@FaceCaptureActivity3,
                        "something went wrong ${result.owner}",
                        Toast.LENGTH_LONG
                    )
                        .show()
                }
            }
        }
    /**
     * Back navigation is allowed only when no profile id is set, the same case in which capture
     * finishes without verification.
     */
    final override val shouldAllowBack: Boolean
        get() = profileId == -1L

    final override val iconRes: Int
        get() = 2131951618

    /**
     * Calls requestPermission for the camera again, then runs the same capture sequence as
     * buttonAction.
     */
    final override fun onPermissionGranted() {
        requestPermission(android.Manifest.permission.CAMERA) {
            SitaSDK.faceModule.captureFace { result ->
                if (result.owner == null) {
                    //set the last result on thresholds
                    VerificationThresholds.lastResult = result

                    // Same branches as buttonAction: no profile finishes at once, otherwise the
                    // attempt check decides between comparison and the failure dialog.
                    if (profileId != -1L) {
                        val viewModelCheck = flow { app.core.AttemptCheck(result, faceVerifier).run(this) }.asLiveData()
                        viewModelCheck.observeOnce(this, Observer { awareScreenPassed ->
                            if (VerificationThresholds.awareEnabled) {
                                setResult(Activity.RESULT_OK)
                                finish()
                            } else {
                                //evaluate success, then compare faces
                                if (awareScreenPassed) {
                                    compareFaces(result)
                                } else {
                                    val attemptsMade = faceVerifier.attemptsMade.value
                                    val maximumAttemptsAllowed = JsonStore.get(ConfigKey2.FACE_CAPTURE_MAX_ATTEMPT) as Int

                                    maxAttemptsReached = attemptsMade >= maximumAttemptsAllowed

                                    faceVerifier.attemptCount.value = faceVerifier.attemptsMade.value + 1
                                    VerificationThresholds.attemptCount = faceVerifier.attemptCount.value + 1

                                    MaterialAlertDialogBuilder(this@FaceCaptureActivity3)
                                        .setTitle(LanguageManager.translate(SIFResources.LIVE_FACE_CAPTURE_LIVENESS_FAILED_TITLE))
                                        .setMessage(
                                            if (!maxAttemptsReached)
                                                LanguageManager.translate(SIFResources.LIVE_FACE_CAPTURE_LIVENESS_FAILED_DESC)
                                            else
                                                LanguageManager.translate(SIFResources.LIVE_FACE_CAPTURE_LIVENESS_FAILED_REACHED_LIMIT_DESC)
                                        )
                                        .setPositiveButton(LanguageManager.translate(SIFResources.LIVE_FACE_CAPTURE_LIVENESS_FAILED_PRIMARY)) { dialog, _ ->
                                            dialog.cancel()
                                        }
                                        .create()
                                        .show()
                                }

                            }
                        })
                    } else {
                        setResult(RESULT_OK)
                        finish()
                    }
                } else Toast
                    .makeText(
                        this@FaceCaptureActivity3,
                        "something went wrong ${result.owner}",
                        Toast.LENGTH_LONG
                    )
                    .show()
            }
        }
    }

    /**
     * Same capture sequence as buttonAction, started from the button press; the value of
     * requestPermission is returned as the function result.
     */
    final override fun onButtonClick() =
        requestPermission(android.Manifest.permission.CAMERA) {
            SitaSDK.faceModule.captureFace { result ->
                if (result.owner == null) {
                    VerificationThresholds.lastResult = result

                    if (profileId != -1L) {
                        val viewModelCheck = flow { app.core.AttemptCheck(result, faceVerifier).run(this) }.asLiveData()
                        viewModelCheck.observeOnce(this, Observer { awareScreenPassed ->
                            if (VerificationThresholds.awareEnabled) {
                                setResult(Activity.RESULT_OK)
                                finish()
                            } else {
                                //evaluate success, then compare faces
                                if (awareScreenPassed) {
                                    compareFaces(result)
                                } else {
                                    val attemptsMade = faceVerifier.attemptsMade.value
                                    val maximumAttemptsAllowed = JsonStore.get(ConfigKey2.FACE_CAPTURE_MAX_ATTEMPT) as Int

                                    maxAttemptsReached = attemptsMade >= maximumAttemptsAllowed

                                    faceVerifier.attemptCount.value = faceVerifier.attemptsMade.value + 1
                                    VerificationThresholds.attemptCount = faceVerifier.attemptCount.value + 1

                                    MaterialAlertDialogBuilder(this@FaceCaptureActivity3)
                                        .setTitle(LanguageManager.translate(SIFResources.LIVE_FACE_CAPTURE_LIVENESS_FAILED_TITLE))
                                        .setMessage(
                                            if (!maxAttemptsReached)
                                                LanguageManager.translate(SIFResources.LIVE_FACE_CAPTURE_LIVENESS_FAILED_DESC)
                                            else
                                                LanguageManager.translate(SIFResources.LIVE_FACE_CAPTURE_LIVENESS_FAILED_REACHED_LIMIT_DESC)
                                        )
                                        .setPositiveButton(LanguageManager.translate(SIFResources.LIVE_FACE_CAPTURE_LIVENESS_FAILED_PRIMARY)) { dialog, _ ->
                                            dialog.cancel()
                                        }
                                        .create()
                                        .show()
                                }

                            }
                        })
                    } else {
                        setResult(RESULT_OK)
                        finish()
                    }
                } else Toast
                    .makeText(
                        this@FaceCaptureActivity3,
                        "something went wrong ${result.owner}",
                        Toast.LENGTH_LONG
                    )
                    .show()
            }
        }

    /**
     * runs the face comparison for the result and handles its outcome
     */
    private fun compareFaces(result: BookingRecord) {
        // Raised while the comparison runs and lowered when its outcome arrives; it is raised
        // again on each retry.
        viewModel.confirmedMutable.value = true

        // A new CompareFaceFlow is built on each call, so every retry runs a fresh comparison of
        // the same captured result.
        CompareFaceFlow(faceVerifier)
            .compareFace(result)
            .asLiveData()
            .observeOnce(this, Observer {
                viewModel.confirmedMutable.value = false
                val onSuccess = {

                    setResult(RESULT_OK)
                    finish()
                }
                // Retry calls compareFaces again with the same result rather than capturing a new
                // face.
                val onFailure = {
                    compareFaces(result)
                }
                when (it) {
                    // NOT_REQUIRED counts as success, so the screen finishes with RESULT_OK just
                    // as after a match.
                    VerificationOutcome.SUCCESS, VerificationOutcome.NOT_REQUIRED -> onSuccess()
                    // A network error offers only a retry button, which cancels the dialog before
                    // comparing again.
                    VerificationOutcome.NETWORK_ERROR -> MaterialAlertDialogBuilder(
                        this@FaceCaptureActivity3
                    )
                        .setMessage(
                            LanguageManager.translate(SIFResources.LIVE_FACE_CAPTURE_ONE_TO_ONE_VERIFICATION_FAILED_DESC)
                        )
                        .setPositiveButton(LanguageManager.translate(SIFResources.LIVE_FACE_CAPTURE_ONE_TO_ONE_VERIFICATION_FAILED_SECONDARY)) { dialog, _ ->
                            dialog.cancel()
                            onFailure()
                        }
                        .create()
                        .show()

                    // Server errors and failed matches offer two buttons: a primary button given
                    // onSuccess through ErrorDialogListener, and a retry button.
                    VerificationOutcome.SERVER_ERROR, VerificationOutcome.FAILURE -> MaterialAlertDialogBuilder(
                        this@FaceCaptureActivity3
                    )
                        .setMessage(
                            LanguageManager.translate(SIFResources.LIVE_FACE_CAPTURE_ONE_TO_ONE_VERIFICATION_FAILED_DESC)
                        )
                        .setPositiveButton(
                            LanguageManager
                                .translate(SIFResources.LIVE_FACE_CAPTURE_ONE_TO_ONE_VERIFICATION_FAILED_PRIMARY),
                            ErrorDialogListener(onSuccess)
                        )
                        .setNegativeButton(
                            LanguageManager.translate(SIFResources.LIVE_FACE_CAPTURE_ONE_TO_ONE_VERIFICATION_FAILED_SECONDARY)
                        ) { dialog, _ ->
                            dialog.cancel()
                            onFailure()
                        }
                        .create()
                        .show()

                }
            })
    }

    /**
     * Obtained with viewModels(), so the counters live in an activity-scoped ViewModel that
     * survives configuration changes, unlike maxAttemptsReached.
     */
    private val faceVerifier: FaceVerifier by viewModels()
    /**
     * Written on each failed attempt check and read only to choose that dialog's message.
     */
    private var maxAttemptsReached: Boolean = false

    /**
     * stores the profile id in the view model and reports the next attempt number
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Copies profileId into the view model so that code receiving faceVerifier can read it.
        faceVerifier.lastProfileId.value = profileId
        // Uses the same plus-one offset as after a failed check; with attemptCount at 0,
        // VerificationThresholds.attemptCount becomes 1.
        VerificationThresholds.attemptCount = faceVerifier.attemptCount.value + 1
    }

    companion object {
        /**
         * JvmStatic exposes this as a static method to Java callers; the dialog is cancelled
         * before the callback runs.
         */
        @JvmStatic
        fun cancelAndRunBack(callback: () -> Unit, dialog: DialogInterface) {
            dialog.cancel()
            callback()
        }
    }
}

/*
 * Shows the face capture intro screen and starts the camera face capture from it. On creation it
 * reads the attempt count and result flags from the starting Intent, may show a message about the
 * previous attempt, and fills the header with HTML text that embeds the help video link. The
 * primary button and a granted camera permission both lead to startCapture. When the camera is
 * allowed, startCapture observes ServiceLocator.fetchUser(), stores a non-null LivenessResult in
 * AwareScoreThresholds.cachedConfig with RESULT_OK, and finishes either way.
 * AwareScoreThresholds.attemptCount is shared state: it is written here and then read to choose
 * the retry message.
 */
package aero.sita.android.biometrics.captureface.intro

import aero.sita.android.biometrics.intro.BaseIntroActivity
import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import app.core.AwareScoreThresholds
import app.core.ButtonListener
import app.core.DialogButtonsView
import app.core.LivenessResult
import app.core.LocalizedStrings
import app.core.ReporterDelegate
import app.core.ServiceLocator
import app.core.focusForAccessibility
import app.core.showMessage
import app.core.showMessageRes

open class FaceIntroActivity : BaseIntroActivity(), ButtonListener {

    companion object {}

    override fun getLayoutRes() = R.layout.fragment_face_intro

    override fun getTitleRes(): Int? = R.string.face_intro_fragment_title

    override fun getVideoRes(): Int? = null

    @SuppressLint("StringFormatMatches")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This must run before the branch below, because onPoorQualityImage compares
        // AwareScoreThresholds.attemptCount to pick its message.
        initAttemptCount()

        // The retry flag takes priority, so when both extras are true only the poor-quality
        // message appears. A missing Intent or false extras show no message.
        if (intent != null && intent.getBooleanExtra("arg_live_face_capture_retry", false)) {
            onPoorQualityImage()
        } else if (intent != null && intent.getBooleanExtra("arg_is_verification_failed", false)) {
            onFaceMismatch()
        }

        if (intent != null && intent.getBooleanExtra("arg_hide_back_button", false)) {
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
        }
        // The help-link string is formatted first and then passed in as the argument of the step
        // text.
        var text = getString(R.string.leo_tt_intro_step1,
            getString(R.string.leo_tt_help_video_link, getFaceCaptureLink()))
        // Html.fromHtml treats plain newlines as whitespace, so they become <br> to keep the line
        // breaks.
        text = text.replace("\n", "<br>")
        findViewById<TextView>(R.id.header).text = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
        findViewById<TextView>(R.id.header).focusForAccessibility()
    }

    override fun onOrientationChanged(orientation: Int) {
        super.onOrientationChanged(orientation)
        // On every orientation change, only the scroll view and the shadow view inside the button
        // bar are handed to adjustMargins.
        val viewsToAdjustMargins = listOf(
                findViewById<ScrollView>(R.id.scroll),
                findViewById<DialogButtonsView>(R.id.buttons).findViewById<View>(R.id.shadow)
        )
        adjustMargins(orientation, viewsToAdjustMargins)
    }

    override fun isBackDisabled() = true

    override fun showsBackButton() = false

    /**
     * BaseIntroActivity.onCreate calls this after setContentView, so the buttons view already
     * exists here.
     */
    override fun setupListeners() {
        findViewById<DialogButtonsView>(R.id.buttons).setListener(this)
    }

    /**
     * The base permission callback reaches this once the camera request is granted, so capture
     * continues without a second tap.
     */
    override fun onPermissionGranted() {
        startCapture()
    }

    override fun onPrimaryClick() {
        startCapture()
    }

    override fun onSecondaryClick() {
    }

    /** A confirmation screen built on this intro accepts the captured face (ETAConfirmFaceActivity). */
    open fun onAccept() {
    }

    /** A confirmation screen built on this intro asks for the face again (ETAConfirmFaceActivity). */
    open fun onRetake() {
    }

    /** The attempt count of this capture, from the starter's extra. */
    open fun initAttemptCount() {
        // A missing Intent or a missing extra both give 1. For example, an extra of 3 makes
        // onPoorQualityImage show the maximum-reached message.
        AwareScoreThresholds.attemptCount = intent?.getIntExtra("arg_live_face_capture_attempt_count", 1) ?: 1
    }

    /** The face capture help video. */
    open fun getFaceCaptureLink(): String = "https://media.example/#/videos/03cc38fc-d065-4507-92c3-01d45f76e6e1"

    /**
     * This is true if any of the three extras is set, and false when there is no Intent.
     */
    fun isFaceImageBlurry() = (intent != null && intent.getBooleanExtra("arg_is_blurry", false))
            || (intent != null && intent.getBooleanExtra("arg_is_face_too_low_resolution", false))
            || (intent != null && intent.getBooleanExtra("arg_is_too_low_resolution", false))

    /** The earlier attempt's image was refused. */
    open fun onPoorQualityImage() {
        // Blurriness is checked before the attempt count, so a blurry image on attempt 3 still
        // gets the blurry message.
        if (isFaceImageBlurry()) {
            showMessage(
                title = LocalizedStrings.translate("blurryFaceImageTitle"),
                message = LocalizedStrings.translate("blurryFaceImageDesc"))
        } else if(AwareScoreThresholds.attemptCount >= 3) {
            // From attempt 3 onward, only the title and the maximum-reached message are shown,
            // with no help-video button.
            showMessageRes(
                title = R.string.leo_tt_intro_title,
                message = R.string.leo_tt_retry_maximum_reached)
        } else {
            // Below 3 attempts (for example attempt 2), the primary button is relabelled to open
            // the help video and a secondary button is also shown.
            showMessageRes(
                title = R.string.leo_tt_intro_title,
                message = R.string.leo_tt_retry_message,
                showSecondaryButton = true,
                onPrimaryClick = { playGuideVideo() },
                primaryButtonLabel = R.string.leo_see_help_video
            )
        }
    }

    /** The earlier attempt's face was not verified. */
    open fun onFaceMismatch() {
        // The same service-error text is shown for every failed verification.
        showMessageRes(
            title = R.string.leo_tt_service_error_title,
            message = R.string.leo_tt_service_error_description)
    }

    fun playGuideVideo() {
        // If no app handles ACTION_VIEW for the link, startActivity throws. The exception is
        // passed to ReporterDelegate.delegate when one is set, and the user sees nothing.
        try {
            val url = getFaceCaptureLink()
            // This local intent shadows the activity's own intent property inside the try block.
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            startActivity(intent)
        } catch (ex: Exception) {
            ReporterDelegate.delegate?.onError(ex)
        }
    }

    /** A message with retry, cancel and a third button (the guide video unless named otherwise). */
    fun showErrorDialog(
        activity: Activity, title: String, message: String, onPositiveClick: () -> Unit, onNegativeClick: () -> Unit,
        neutralButtonText: String = "View Video", onNeutralClick: () -> Unit, cancelable: Boolean
    ) {
        // Each button runs only its own callback. The cancelable flag decides whether back or an
        // outside tap can dismiss the dialog without any callback.
        AlertDialog.Builder(activity)
            .setCancelable(cancelable)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton("Retry") { _, _ -> onPositiveClick() }
            .setNegativeButton("Cancel") { _, _ -> onNegativeClick() }
            .setNeutralButton(neutralButtonText) { _, _ -> onNeutralClick() }
            .show()
    }

    /** Capture again after a refused attempt. */
    fun retryCapture() = startCapture()

    fun startCapture() {
        // When the camera is not granted, checkPermission starts the system request and returns
        // false. Capture then resumes through onPermissionGranted.
        if (checkPermission(Manifest.permission.CAMERA)) {
            // LiveData delivers to this observer only while the activity is started and drops it
            // when the activity is destroyed.
            ServiceLocator.fetchUser().observe(this@FaceIntroActivity, object : Observer<LivenessResult?> {
                fun onFaceResult(result: LivenessResult?) {
                    // A null result finishes without calling setResult, so the caller gets the
                    // default cancelled result.
                    if (result != null) {
                        AwareScoreThresholds.cachedConfig = result
                        setResult(Activity.RESULT_OK)
                    }
                    finish()
                }

                override fun onChanged(result: LivenessResult?) {
                    onFaceResult(result)
                }
            })
        }
    }
}

/*
 * Gives intro screens a shared lifecycle. onCreate inflates the subclass layout, reads the
 * visa-check flag, prepares the optional video, wires listeners and sets the title. A camera
 * permission request goes out through checkPermission and comes back in
 * onRequestPermissionsResult, which calls onPermissionGranted or offers app settings. The intro
 * video replays after a delay a bounded number of times, with savedPosition and retryCount shared
 * between onPause, onResume and the prepared listener.
 */
package aero.sita.android.biometrics.intro

import aero.sita.android.common.ui.UnsecureActivity
import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.widget.VideoView
import androidx.annotation.LayoutRes
import androidx.annotation.RawRes
import androidx.core.app.ActivityCompat
import app.core.DialogHelper
import app.core.ReporterDelegate

abstract class BaseIntroActivity : UnsecureActivity() {

    companion object {
        /**
         * This request code links checkPermission to onRequestPermissionsResult; results with any
         * other code are ignored.
         */
        private const val CAMERA_PERMISSION = 20001
    }

    /**
     * The value -1 means the screen was never paused. Once onPause stores a position, onResume
     * sets the video up again.
     */
    private var savedPosition: Int = -1
    /**
     * Trace starting at 1: the delayed runs see 1 and 2 and replay, then see 3 and stop. The video
     * plays three times in all, and retryCount ends at 4.
     */
    private var retryCount: Int = 1
    var isVisaCheck: Boolean = false
        private set

    /**
     * The options menu is shown unless the starter passes false.
     */
    override fun hasOptionsMenu() = intent.getBooleanExtra("arg_cancelable", true)

    override fun close() {
        finish()
    }

    override fun closeAll() {
        DialogHelper.buildDialog(this, isVisaCheck)
    }

    @LayoutRes
    abstract fun getLayoutRes(): Int

    /**
     * Optional [StringRes] for the title of the activity
     */
    abstract fun getTitleRes(): Int?

    @RawRes
    abstract fun getVideoRes(): Int?

    abstract fun setupListeners()

    abstract fun onPermissionGranted()

    /**
     * setContentView must come first, because setupVideo and setupListeners look up views in that
     * layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutRes())
        isVisaCheck = intent.getBooleanExtra("arg_is_visa_check", false)
        setupVideo()
        setupListeners()
        val titleRes = getTitleRes()
        if (titleRes != null) {
            setTitle(titleRes)
        }
    }

    override fun onResume() {
        super.onResume()
        // On the first resume savedPosition is still -1, so the video onCreate prepared is not set
        // up twice.
        if (savedPosition != -1) {
            setupVideo()
        }
    }

    override fun onPause() {
        super.onPause()
        // Every subclass layout must contain a VideoView with id video; otherwise this call fails
        // on null.
        savedPosition = findViewById<VideoView>(R.id.video).currentPosition
        findViewById<VideoView>(R.id.video).pause()
    }

    override fun showsBackButton() = true

    fun checkPermission(permission: String): Boolean {
        // The method returns true only when the permission is already held. Otherwise the result
        // arrives later in onRequestPermissionsResult.
        return if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(permission), CAMERA_PERMISSION)
            false
        } else {
            true
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when {
            // An empty grantResults, as when the request is interrupted, leaves both branches
            // skipped.
            requestCode != CAMERA_PERMISSION -> {}
            grantResults.isNotEmpty() ->
                when
                {
                    grantResults[0] == PackageManager.PERMISSION_DENIED -> {
                        // A denial with no rationale to show is treated as permanent, and the
                        // settings dialog is offered. A denial where a rationale could be shown
                        // does nothing.
                        if(!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                            DialogHelper.showAppSettingsDialog(this)
                        }
                    }
                    grantResults[0] == PackageManager.PERMISSION_GRANTED -> {
                        onPermissionGranted()
                    }
                }
        }
    }

    /**
     * Subclasses can override this delay between replays.
     */
    open fun getRetryDelayMs(): Long {
        return 3000
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setupVideo() {
        // A null video resource skips all video setup.
        getVideoRes()?.let {
            val uri = Uri.parse("android.resource://" + packageName + "/" + it)
            findViewById<VideoView>(R.id.video).setVideoURI(uri)
            findViewById<VideoView>(R.id.video).setOnPreparedListener(
                    object : MediaPlayer.OnPreparedListener {
                        override fun onPrepared(mediaPlayer: MediaPlayer) {
                            // After the replays are used up (retryCount 4) and the screen has been
                            // paused, resuming seeks to the end instead of restarting the video.
                            if (retryCount > 3 && savedPosition != -1) {
                                findViewById<VideoView>(R.id.video).seekTo(findViewById<VideoView>(R.id.video).duration)
                            } else {
                                findViewById<VideoView>(R.id.video).start()
                                mediaPlayer.isLooping = false
                                // Handler() binds to the looper of the calling thread, which is
                                // the one running this callback.
                                Handler().postDelayed(object : Runnable {
                                    override fun run() {
                                        try {
                                            // retryCount increases even when a replay is skipped
                                            // because the activity is finishing.
                                            if (!isFinishing && retryCount < 3)
                                                setupVideo()
                                            retryCount++
                                        } catch (ex: Exception) {
                                            ReporterDelegate.delegate?.onError(ex)
                                        }
                                    }
                                }, getRetryDelayMs())
                                // The listener is cleared so a later prepare does not schedule
                                // another replay; each setupVideo call installs a fresh listener.
                                findViewById<VideoView>(R.id.video).setOnPreparedListener(null)
                            }
                        }
                    }
            )
        }
    }

    override fun shouldObserveResult() = true

}

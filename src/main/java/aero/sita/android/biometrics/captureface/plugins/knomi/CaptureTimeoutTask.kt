/*
 * Runnable that finishes the given KnomiActivity and then shows a long toast, centred on screen,
 * saying the capture was aborted because of a timeout. The toast is built from the application
 * context, not from the activity being finished.
 */
package aero.sita.android.biometrics.captureface.plugins.knomi

import android.view.Gravity
import android.widget.Toast

internal class CaptureTimeoutTask(private val activity: KnomiActivity) : Runnable {
     override fun run() {
        activity.finish()
        val toast = Toast.makeText(
            activity.applicationContext,
            "Capture aborted due to timeout!",
            Toast.LENGTH_LONG
        )
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }
}

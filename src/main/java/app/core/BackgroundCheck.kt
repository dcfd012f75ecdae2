package app.core

import android.app.Activity
import android.os.Debug

/**
 * Integrity check that BaseActivity runs off the main thread on screens whose
 * shouldObserveResult() is true: a debugger attached to the app counts as positive, and the
 * app's screens are closed.
 */
object BackgroundCheck {
    fun check(): Boolean = Debug.isDebuggerConnected()

    fun onPositiveResult(activity: Activity) {
        activity.finishAffinity()
    }
}

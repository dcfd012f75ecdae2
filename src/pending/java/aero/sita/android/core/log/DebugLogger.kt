package aero.sita.android.core.log

import app.Logger

/**
 * Every logging method here is a no-op, and none of them reads isEnabled.
 */
object DebugLogger : Logger {
    var isEnabled = false
    const val TAG: String = "DebugLogger"

    // No-op.
    fun log(message: String) {
    }

    // No-op.
    fun logError(throwable: Throwable) {
    }

    // No-op.
    fun logWarning(throwable: Throwable) {
    }
}

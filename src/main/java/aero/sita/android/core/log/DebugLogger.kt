/*
 * Implements Logger as one shared object whose three methods discard their message or throwable,
 * so nothing is written.
 */
package aero.sita.android.core.log

import app.core.Logger

internal object DebugLogger : Logger {
    var isEnabled = false
    const val TAG: String = "DebugLogger"

    // No-op.
    override fun log(message: String) {
    }

    // No-op.
    override fun logError(throwable: Throwable) {
    }

    // No-op.
    override fun logWarning(throwable: Throwable) {
    }
}

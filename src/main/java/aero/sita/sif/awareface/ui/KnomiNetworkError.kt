package aero.sita.sif.awareface.ui

import android.app.Activity

/**
 * The [KnomiNetworkError] serves as an interface for showing network errors.
 *
 * USAGE: Implement the [KnomiNetworkError] interface to handle the network error.
 */
interface KnomiNetworkError {
    /**
     * Callers may pass only the activity: retry is off by default, and both callbacks default to
     * no-ops.
     */
    fun showNetworkError(
        activity: Activity,
        onRetry: () -> Unit = {},
        retryable: Boolean = false,
        onCancel: () -> Unit = {}
    )
}

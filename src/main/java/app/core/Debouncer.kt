/*
 * Delays an action and drops any earlier one still waiting, so a burst of calls runs only the last
 * action, posted on one shared Handler.
 */
package app.core

import android.os.Handler

object Debouncer {

    private const val DELAY_IN_MS = 400L
    private var handler = Handler()
    private var pendingRunnable: Runnable? = null

    fun debounce(
        action: () -> Unit
    ): Boolean {
        return postDebounced(action, DELAY_IN_MS)
    }

    fun postDebounced(
        action: () -> Unit,
        delayMillis: Long
    ): Boolean {
        // Removes the previously pending runnable before posting, so only one stays queued.
        cancel()

        val runnable = Runnable { action() }
        pendingRunnable = runnable
        return handler.postDelayed(runnable, delayMillis)
    }

    fun cancel() {
        pendingRunnable?.apply { handler.removeCallbacks(this) }
    }


}

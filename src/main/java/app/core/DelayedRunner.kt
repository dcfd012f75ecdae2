/*
 * Runs only the most recently posted task after a delay, on one handler shared by all callers.
 */
package app.core

import android.os.Handler

object DelayedRunner
{
    private var pendingTask: Runnable? = null

    private val handler = Handler()

    fun postDefault(task: () -> Unit?): Boolean
    {
        // Delay in milliseconds.
        return postDelayed(task, 400)
    }

    /**
     * Replaces any pending task with the given one.
     */
    fun postDelayed(task: () -> Unit?, delay: Long): Boolean
    {
        pendingTask?.let { handler.removeCallbacks(it) }

        pendingTask = Runnable {
            task.invoke()
        }

        // Returns false when the handler could not queue the task.
        return handler.postDelayed(pendingTask!!, delay)
    }

    fun cancel()
    {
        pendingTask?.let { handler.removeCallbacks(it) }
    }
}

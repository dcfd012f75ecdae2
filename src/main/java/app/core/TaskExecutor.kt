package app.core

import android.os.Handler
import android.os.Looper

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Class to run async to the thread IO tasks.
 */
object TaskExecutor {

    // Executor for running tasks on IO Thread
    private var ioExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    // Executor for running other tasks
    private var executor2 = Executors.newFixedThreadPool(3)

    // Executor to run tasks on Main Thread
    private var mainThreadExecutor = MainThreadExecutor()

    /**
     * Executor to run tasks on Main Thread
     */
    class MainThreadExecutor : Executor {
        // Bound to the main looper, so it works from any calling thread.
        private val mainThreadHandler = Handler(Looper.getMainLooper())

        override fun execute(command: Runnable) {
            // Commands are queued and never run inline, even on the main thread. They run in the
            // order posted.
            mainThreadHandler.post(command)
        }
    }

    /**
     * Get the IO executor to run tasks async to Main Thread.
     */
    val executor: Executor get() = ioExecutor
 }

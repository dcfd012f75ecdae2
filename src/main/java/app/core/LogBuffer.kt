/*
 * Buffers one exchange's request and response text and writes each block to a TrafficLogger at
 * most once. Two Jobs serve as one-shot gates: requestMutex opens in flushRequest, and
 * responseMutex opens on the first appendResponse. logAfterRequest and flushResponse suspend until
 * the request is flushed, and appendResponseBody suspends until a response line exists.
 */
package app.core

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job

internal class LogBuffer(
    private val logger: TrafficLogger
) {
    private val requestBuffer: StringBuilder = StringBuilder()
    private val responseBuffer: StringBuilder = StringBuilder()

    private val requestMutex: CompletableJob = Job()
    private val responseMutex: CompletableJob = Job()

    @Volatile
    private var requestLogged: Int = NOT_LOGGED
    @Volatile
    private var responseLogged: Int = NOT_LOGGED

    fun appendRequest(line: String) {
        requestBuffer.appendLine(line.trim())
    }

    fun appendResponse(line: String) {
        responseBuffer.appendLine(line.trim())
        // Completing an already completed Job does nothing, so only the first response line opens
        // the gate for appendResponseBody.
        responseMutex.complete()
    }

    suspend fun logAfterRequest(line: String) {
        requestMutex.join()
        logger.log(line.trim())
    }

    suspend fun appendResponseBody(line: String) {
        responseMutex.join()
        responseBuffer.append(line)
    }

    /**
     * Logs the request buffer once, if it isn't empty, and then releases anyone waiting on the request.
     */
    fun flushRequest() {
        // The compare-and-set lets only the first caller log; later calls return without logging
        // or waiting.
        if (requestLoggedUpdater.compareAndSet(this, NOT_LOGGED, LOGGED)) {
            try {
                val request = requestBuffer.trim().toString()
                if (request.isNotEmpty()) {
                    logger.log(request)
                }
            } finally {
                // This sits in finally so that a throwing logger still releases suspended callers
                // instead of leaving them waiting forever.
                requestMutex.complete()
            }
        }
    }

    /**
     * Logs the response buffer once, after the request has been logged.
     */
    suspend fun flushResponse() {
        if (responseLoggedUpdater.compareAndSet(this, NOT_LOGGED, LOGGED)) {
            // Waits for flushRequest, so the response block is never logged before its request.
            requestMutex.join()
            val response = responseBuffer.trim().toString()
            if (response.isNotEmpty()) {
                logger.log(response)
            }
        }
    }

    companion object {
        private val requestLoggedUpdater = AtomicIntegerFieldUpdater.newUpdater(
            LogBuffer::class.java,
            "requestLogged"
        )

        private val responseLoggedUpdater = AtomicIntegerFieldUpdater.newUpdater(
            LogBuffer::class.java,
            "responseLogged"
        )

        private const val NOT_LOGGED = 0
        private const val LOGGED = 1
    }
}

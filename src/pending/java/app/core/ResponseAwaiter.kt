package app.core

object ResponseAwaiter {
    // Suspends once, then rethrows the exception.
    suspend inline fun await(e: Exception): Nothing {
        suspendOnce()
        throw e
    }
}

package app.core

/**
 * Has a single abstract method, so a lambda can act as a logger.
 */
fun interface TrafficLogger {
    /**
     * Logs the given message.
     */
    fun log(message: String)

    /**
     * Empty, so extensions can hang off TrafficLogger.Companion.
     */
    companion object
}

package app.core

/**
 * Where the app's code reports errors and logged events; the application sets the logger at
 * start (EtaApplication), and until then reports are dropped.
 */
object ErrorReporter {
    @JvmStatic
    var logger: AnalyticsLogger? = null
}

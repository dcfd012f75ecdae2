package common

import aero.sita.android.core.analytics.unified.UnifiedEvents
import aero.sita.sif.temp.SitaSDK
import android.os.Bundle
import app.core.AnalyticsLogger
import app.core.ReporterDelegate

/**
 * The face screens' analytics: events go to the analytics logger the app hands the SDK
 * (none until it is set), under their event names; the person id is the one the app's logger uses.
 */
object Analytics {
    val tracker: Tracker?
        get() = SitaSDK.analytics?.let { Tracker(it) }

    fun personId(): String? = ReporterDelegate.screenTitle

    class Tracker(private val logger: AnalyticsLogger) {
        fun logEvent(event: UnifiedEvents, bundle: Bundle) = logger.logEvent(event.eventName, bundle)

        fun logError(error: Throwable) = logger.logError(error)
    }
}

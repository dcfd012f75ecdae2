/*
 * Analytics logger that forwards each event and error to the AnalyticsLogger stored by
 * SitaSDK.init. Calls are dropped while SitaSDK.analytics is null, as before init or when the
 * license check fails.
 */
package aero.sita.sif.temp

import android.os.Bundle

import app.core.AnalyticsEvent
import app.core.AnalyticsLogger

object SitaAnalytics : AnalyticsLogger {
    override fun logEvent(event: AnalyticsEvent, params: Bundle) {
        SitaSDK.analytics?.logEvent(event, params)
    }

    override fun logEvent(name: String, params: Bundle) {
        SitaSDK.analytics?.logEvent(name, params)
    }

    override fun logError(throwable: Throwable) {
        SitaSDK.analytics?.logError(throwable)
    }
}

/*
 * Contract for logging events, named or typed, with Bundle parameters, and errors.
 */
package app.core

import android.os.Bundle

interface AnalyticsLogger {
    fun logEvent(name:String, params:Bundle)
    fun logEvent(name:AnalyticsEvent, params:Bundle)
    fun logError(t:Throwable)
}

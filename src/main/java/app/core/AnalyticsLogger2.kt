/*
 * Forwards analytics errors and events to the logger held by ErrorReporter, doing nothing when
 * none is set. OCR, NFC and face events first get ReporterDelegate.screenTitle added under the
 * person-id parameter.
 */
package app.core

import aero.sita.android.core.analytics.unified.UnifiedEvents
import aero.sita.android.core.analytics.unified.UnifiedParams
import android.os.Bundle

object AnalyticsLogger2 : AnalyticsLogger {
  override fun logError(error: Throwable) {
    ErrorReporter.logger?.logError(error)
  }

  override fun logEvent(event: AnalyticsEvent, bundle: Bundle) {
    if (event.name == UnifiedEvents.ID_OCR.name || event.name == UnifiedEvents.ID_NFC.name || event.name == UnifiedEvents.ID_FACE.name) {
      bundle?.putString(UnifiedParams.ID_PERSON_ID.paramName, ReporterDelegate.screenTitle)
    }
    // Delegates to the name-based overload, so both entry points reach the same logger.
    logEvent(event.getEventName(), bundle)
  }

  override fun logEvent(name: String, data: Bundle) {
    ErrorReporter.logger?.logEvent(name, data)
  }
}

package app.core

import aero.sita.sif.temp.analytics.UnifiedEvents
import aero.sita.sif.temp.analytics.UnifiedParams
import android.os.Bundle

object AnalyticsLogger2 : AnalyticsLogger {
  override fun logError(error: Throwable) {
    ErrorReporter.logger?.logError(error)
  }

  override fun logEvent(event: AnalyticsEvent, bundle: Bundle?) {
    // Only OCR, NFC and face events get the person id. A null bundle skips it, but the event is
    // still logged.
    if (event == UnifiedEvents.ID_OCR || event == UnifiedEvents.ID_NFC || event == UnifiedEvents.ID_FACE) {
      bundle?.putString(UnifiedParams.ID_PERSON_ID.paramName, ErrorReporter.personId())
    }
    logEvent(event.eventName(), bundle)
  }

  override fun logEvent(name: String, data: Bundle?) {
    ErrorReporter.logger?.logEvent(name, data)
  }
}

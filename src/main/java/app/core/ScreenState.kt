/*
 * Names analytics events. Each event's name is its constant in lowercase, for example ID_OCR gives
 * id_ocr.
 */
package app.core

import java.util.Locale

enum class AnalyticsEvent {
    SCREEN_VIEW_HOME_FIRST,
    ID_OCR,
    ID_APP_VALIDATION,
    ID_NFC,
    ID_FACE,
    ID_VERIFY,
    ID_CREATED,
    ID_DELETED,
    PAYMENT_INTENT,
    PAYMENT_CONFIRM,
    ETA_SUBMISSION,
    AGENT_VERIFY,
    VISA_CHECK;


    /**
     * Locale.ENGLISH keeps the lowercasing the same whatever the device locale is, for example
     * under Turkish dotted and dotless i rules.
     */
    private val eventName = this.name.lowercase(Locale.ENGLISH)

    fun getEventName(): String {
        return eventName
    }
}

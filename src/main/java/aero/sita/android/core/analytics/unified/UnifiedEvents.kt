/*
 * Names analytics events, each with a lowercase name string.
 */
package aero.sita.android.core.analytics.unified

import java.util.Locale

enum class UnifiedEvents {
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
    VISA_CHECK,
    ID_FACE_ACTION,
    ID_SELECTED,
    VALIDATION_RESULT;

    /**
     * ID_APP_VALIDATION becomes id_app_validation, and Locale.ENGLISH keeps the casing independent
     * of the device locale.
     */
    val eventName = name.lowercase(Locale.ENGLISH)
}

package app.core

/**
 * checkEligibility reports only the first failing stage and never sets UNDEFINED_ERROR.
 */
enum class ValidationResult {
    VALID,
    PASSPORT_EXPIRED,
    LIVE_FACE_EXPIRED,
    APPLICATION_EXPIRED,
    UNDEFINED_ERROR
}

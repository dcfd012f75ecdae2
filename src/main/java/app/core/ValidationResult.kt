/*
 * Lists the outcomes of eligibility and travel agent checks. EligibilityRules.checkEligibility
 * reports VALID or one of the three expiry values.
 */
package app.core

enum class ValidationResult {
    VALID,
    PASSPORT_EXPIRED,
    LIVE_FACE_EXPIRED,
    APPLICATION_EXPIRED,
    UNDEFINED_ERROR,
    // the travel agent checks (AgentVerifyViewModel)
    NETWORK_ISSUE,
    IATA_SERVICE_ISSUE,
    INVALID_CARD_EXPIRED,
    INVALID_CODE_NOT_LISTED,
    INVALID_APPROVAL_DATE,
    HAS_NO_INPUT
}

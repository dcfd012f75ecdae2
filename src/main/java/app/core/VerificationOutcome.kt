package app.core

/** The outcome of a face comparison, as CompareFaceFlow sends it. */
enum class VerificationOutcome {
    SUCCESS,
    FAILURE,
    NOT_REQUIRED,
    NETWORK_ERROR,
    SERVER_ERROR
}

package shared

/**
 * What the device block-list check of the splash screen answers: the device is blocked, it is not,
 * or the list could not be reached.
 */
enum class ConnectionState {
    BLOCKED,
    UNBLOCKED,
    UNREACHABLE
}

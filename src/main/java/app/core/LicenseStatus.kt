package app.core

/** What a licence check found: valid for this application, expired, or not valid for it at all. */
enum class LicenseStatus {
    VALID,
    EXPIRED,
    INVALID
}

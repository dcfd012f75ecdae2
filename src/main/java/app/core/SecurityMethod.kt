/*
 * Choices for app protection: passcode, device security, or not defined.
 */
package app.core

enum class SecurityMethod {
    NOT_DEFINED,
    PASS_CODE,
    DEVICE_SECURITY,
}

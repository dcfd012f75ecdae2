/*
 * Three modes, each a ScreenHost: setting a passcode, verifying it, or choosing a security method.
 */
package app.core

enum class PasscodeMode : ScreenHost {
    SET_PASSCODE,
    VERIFY_PASSCODE,
    SET_SECURITY_METHOD
}

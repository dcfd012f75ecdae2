/*
 * Actions to set or verify a passcode, or pick a security method.
 */
package app.core

enum class PasscodeAction: ActionType  {
    SET_PASSCODE,
    VERIFY_PASSCODE,
    SET_SECURITY_METHOD
}

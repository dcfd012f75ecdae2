/*
 * Verification progress of the screen: the code is requested, then confirmed.
 */
package app.core

enum class OtpStatus {
    OTP_REQUEST,
    OTP_CONFIRMED
}

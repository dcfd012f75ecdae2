/*
 * Names the two stages of the verification screen: waiting for a request, then confirmed.
 */
package app.core

enum class OtpStep {
    OTP_REQUEST, OTP_CONFIRMED
}

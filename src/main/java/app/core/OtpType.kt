/*
 * Channel through which a one-time code is verified: email or SMS.
 */
package app.core

enum class OtpType {
    EMAIL_ADDRESS,
    SMS
}

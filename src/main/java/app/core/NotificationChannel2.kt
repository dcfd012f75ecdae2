/*
 * Two-value enum; declaration order gives Email ordinal 0 and EmailAndSms 1.
 */
package app.core

enum class NotificationChannel2 {
    Email,

    EmailAndSms
}

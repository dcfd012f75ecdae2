/*
 * Kinds of phone number; PhoneNumber defaults its type to HOME.
 */
package app.core

enum class PhoneType {
    HOME,
    BUSINESS,
    MOBILE
}

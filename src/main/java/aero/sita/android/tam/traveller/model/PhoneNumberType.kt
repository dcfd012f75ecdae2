/*
 * Defines three phone number kinds; the trailing semicolon only ends the constant list.
 */
package aero.sita.android.tam.traveller.model

enum class PhoneNumberType {
    HOME,
    BUSINESS,
    MOBILE;
}

/*
 * Defines two contact options: Email alone, or EmailAndSms together.
 */
package aero.sita.android.tam.traveller.model

enum class ContactMethod {
    Email,
    EmailAndSms
}

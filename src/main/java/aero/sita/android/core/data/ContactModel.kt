/*
 * Contact name and phone number; either may be null.
 */
package aero.sita.android.core.data

import app.core.PhoneNumber

data class ContactModel(
    val name: String?,
    val phone: PhoneNumber?
)

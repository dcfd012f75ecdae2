/*
 * Passenger identity and contact record; every field is nullable and defaults to null, so any
 * subset may be filled.
 */
package app.core

data class PassengerInfo(
    @JvmField val firstName: String? = null,
    @JvmField val middleName: String? = null,
    @JvmField val lastName: String? = null,
    @JvmField val email: String? = null,
    @JvmField val phone: String? = null,
    @JvmField val nationality: String? = null,
    @JvmField val passport: String? = null,
    @JvmField val code: String? = null,
)

package app.core

/**
 * All fields are nullable and default to null, allowing partial passenger data.
 */
data class PassengerInfo(
    val firstName: String? = null,
    val middleName: String? = null,
    val lastName: String? = null,
    val email: String? = null,
    val phone: String? = null,
    val nationality: String? = null,
    val passport: String? = null,
    val code: String? = null,
)

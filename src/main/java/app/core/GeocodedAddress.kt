package app.core

/**
 * The address that a reverse geocoding of the current location found; any part may be missing.
 */
data class GeocodedAddress(
    val formattedAddress: String?,
    val street: String?,
    val city: String?,
    val country: String?,
    val countryCode: String?,
    val state: String?,
    val postalCode: String?
)

package app.core

/**
 * Every field defaults to empty, so a no-argument instance can be built.
 */
data class Address3 (
    val line1: String = "",
    val city: String = "",
    val state: String = "",
    val postalCode: String = "",
    val country: String = "",
    val countryCode: String = "",
)

/*
 * Postal address record whose six fields are non-null strings defaulting to empty.
 */
package app.core

data class Address3 (
    @JvmField val line1: String = "",
    @JvmField val city: String = "",
    @JvmField val state: String = "",
    @JvmField val postalCode: String = "",
    @JvmField val country: String = "",
    @JvmField val countryCode: String = "",
)

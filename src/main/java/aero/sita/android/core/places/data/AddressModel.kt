/*
 * Holds an address as six string fields, each empty unless given.
 */
package aero.sita.android.core.places.data

data class AddressModel(
    val line1: String = "",
    val city: String = "",
    val state: String = "",
    val postalCode: String = "",
    val country: String = "",
    val countryCode: String = "",
)

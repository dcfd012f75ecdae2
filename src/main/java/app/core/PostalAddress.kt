/*
 * Gson-mapped address in which only country is non-null; every other part, countryCode included,
 * may be absent.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class PostalAddress(
    @SerializedName("line1")
    val line1: String?,
    @SerializedName("city")
    val city: String?,
    @SerializedName("state")
    val state: String?,
    @SerializedName("postalCode")
    val postalCode: String?,

    @SerializedName("country")
    val country: String,

    @SerializedName("countryCode")
    val countryCode: String?
)

/*
 * Describes a country by name, two- and three-letter codes and a numeric calling prefix, all
 * mutable.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class CountryInfo(
        @SerializedName("name") var countryName: String? = null,
        @SerializedName("iso2") var iso2Code: String? = null,
        @SerializedName("iso3") var iso3Code: String? = null,
        @SerializedName("prefix") var callingPrefix: Int = 0,
)

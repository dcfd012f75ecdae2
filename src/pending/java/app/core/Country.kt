/*
 * Gson-mapped country entry giving its name, two- and three-letter codes and calling prefix.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class Country(@SerializedName("name") val name: String?,
                   @SerializedName("iso2")  val alpha2Code: String?,
                   @SerializedName("iso3") val alpha3Code: String?,
                   @SerializedName("prefix")val callingPrefix:Int
)

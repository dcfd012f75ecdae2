/*
 * A person's given names, family name, sex and a reason, with Gson keys matching the property
 * names.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class NameRecord(
    @SerializedName("givenNames") val givenNames: String,
    @SerializedName("familyName") val familyName: String,
    @SerializedName("sex") val sex: String,
    @SerializedName("reason") val reason: String
)

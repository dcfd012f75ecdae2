/*
 * Holds an agency's country, code and status, all nullable, as Gson maps them from the JSON keys
 * shown.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class AgencyInfo(
        @SerializedName("country") val countryName: String?,
        @SerializedName("code") val agencyCode: String?,
        @SerializedName("status") val status: String?
)

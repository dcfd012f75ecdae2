/*
 * Gson-mapped record of an agency's country, code and status.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class Agency(
    @SerializedName("country") val country:String?,
    @SerializedName("code") val code:String?,
    @SerializedName("status") val status:String?,
)

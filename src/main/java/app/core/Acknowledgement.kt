/*
 * Gson maps the JSON keys id, ver, response and respondedOn onto this acknowledgement record.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class Acknowledgement(
    @SerializedName("id")
    val id: String?,
    @SerializedName("ver")
    val ver: String?,
    @SerializedName("response")
    val response: Boolean?,
    @SerializedName("respondedOn")
    val respondedOn: String?
)

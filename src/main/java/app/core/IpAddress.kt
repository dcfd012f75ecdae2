package app.core

import com.google.gson.annotations.SerializedName

/**
 * Object that represents an IP address
 */
data class IpAddress(
        @SerializedName("ip")
        val ip: String?)

/*
 * Gson model for the lookup reply; the field annotation binds the JSON key to the backing field,
 * and ip stays null when the key is absent.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class IpResponse(
        @field:SerializedName("ip")
        var ip: String?
)

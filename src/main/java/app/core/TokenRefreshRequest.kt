/*
 * Gson-mapped request body that carries a device ID together with the new token and the old token.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class TokenRefreshRequest(
    @SerializedName("deviceId")
    val deviceId: String,
    @SerializedName("newToken")
    val newToken: String,
    @SerializedName("oldToken")
    val oldToken: String
) : Entity

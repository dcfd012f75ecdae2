package app.core

import com.google.gson.annotations.SerializedName

/**
 * Access token answered by the token endpoint for the client-credentials grant.
 */
data class TokenResponse(
    @SerializedName("access_token")
    val accessToken: String,
    @SerializedName("token_type")
    val tokenType: String?,
    @SerializedName("expires_in")
    val expiresIn: Long?
)

package app.core

import com.google.gson.annotations.SerializedName

/**
 * Server response
 */
data class StatusResponse(
        @SerializedName("success")
        var success: Boolean? = null,

        @SerializedName("errorMessage")
        var errorMessage: String? = null

) : Entity

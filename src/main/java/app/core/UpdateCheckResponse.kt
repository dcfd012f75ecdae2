/*
 * Gson-mapped reply to an update check, holding a success flag, an error message and a nested
 * UpdateInfo, all nullable.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class UpdateCheckResponse(
    @SerializedName("success")
    var success: Boolean? = null,
    @SerializedName("errorMessage")
    var errorMessage: String? = null,
    @SerializedName("updateInfo")
    var updateInfo: UpdateInfo? = null
) : Entity

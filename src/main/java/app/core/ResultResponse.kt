/*
 * Gson-mapped server reply with a success flag and optional error text.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class ResultResponse(
    @SerializedName("success")
    var success: Boolean? = null,
    @SerializedName("errorMessage")
    var errorMessage: String? = null
) : Entity

/*
 * Gson-mapped server reply with a success flag, an error message and code, and a confirmation
 * string; it is marked Persistable. All fields are nullable and stay null when absent.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class ConfirmationResponse(
    @SerializedName("success")
    var success: Boolean? = null,

    @SerializedName("errorMessage")
    var errorMessage: String? = null,

    @SerializedName("errorCode")
    var errorCode: String? = null,

    @SerializedName("confirmation")
    var confirmation: String? = null

) : Persistable

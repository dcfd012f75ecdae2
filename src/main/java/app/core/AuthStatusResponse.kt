/*
 * Gson-mapped server reply on authentication status: whether a PIN was verified, an email was sent
 * or the API was authorised, plus a cid, error details and the cooling-off time left. Every field
 * is nullable, so a field missing from the JSON stays null rather than false.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class AuthStatusResponse(
        @SerializedName("pinVerified")
        var pinVerified: Boolean? = null,

        @SerializedName("emailSent")
        var emailSent: Boolean? = null,

        @SerializedName("success")
        var success: Boolean? = null,

        @SerializedName("authorisedAPI")
        var authorisedAPI: Boolean? = null,

        @SerializedName("cid")
        var cid: String? = null,

        @SerializedName("errorMessage")
        var errorMessage: String? = null,

        @SerializedName("errorCode")
        var errorCode: String? = null,

        @SerializedName("coolingOffPeriodLeftInSeconds")
        var coolingOffPeriodLeftInSeconds: String? = null

)

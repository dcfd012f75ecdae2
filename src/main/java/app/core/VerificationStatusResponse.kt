/*
 * Gson-mapped server reply on verification status, with the same fields as AuthStatusResponse: PIN
 * verified, email sent, success, API authorised, cid, error details and the cooling-off seconds
 * left. All fields are nullable, so a field missing from the JSON stays null.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class VerificationStatusResponse(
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

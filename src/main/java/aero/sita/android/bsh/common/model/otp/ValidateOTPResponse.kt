/*
 * Gson-mapped response holding PIN verification, email, authorisation and error fields; every
 * field is nullable, so a key absent from the JSON simply stays null.
 */
package aero.sita.android.bsh.common.model.otp

import com.google.gson.annotations.SerializedName

/**
 * coolingOffPeriodLeftInSeconds is typed as String, so callers must parse it before doing any
 * arithmetic.
 */
data class ValidateOTPResponse(
    @SerializedName("pinVerified")
    val pinVerified: Boolean?,
    @SerializedName("emailSent")
    val emailSent: Boolean?,
    @SerializedName("success")
    val success: Boolean?,
    @SerializedName("authorisedAPI")
    val authorisedAPI: Boolean?,
    @SerializedName("cid")
    val cid: String?,
    @SerializedName("errorMessage")
    val errorMessage: String?,
    @SerializedName("errorCode")
    val errorCode: String?,
    @SerializedName("coolingOffPeriodLeftInSeconds")
    val coolingOffPeriodLeftInSeconds: String?
)

/*
 * Reply to a generate-and-send OTP call, read by Gson from the annotated keys.
 */
package aero.sita.android.bsh.common.model.otp

import com.google.gson.annotations.SerializedName

/**
 * All fields are nullable because any key may be absent; coolingOffPeriodLeftInSeconds arrives as
 * a string, so parse it before doing arithmetic.
 */
data class GenerateAndSendOTPResponse(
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

/*
 * Request body naming the contact address that should receive a generated one-time PIN.
 */
package aero.sita.android.bsh.common.model.otp

import com.google.gson.annotations.SerializedName

data class GenerateAndSendOTPRequest(
    @SerializedName("contactAddress")
    val contactAddress: String
)

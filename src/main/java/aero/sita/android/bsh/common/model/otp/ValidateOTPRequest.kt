/*
 * Request body that checks a PIN against the contact address it was sent to.
 */
package aero.sita.android.bsh.common.model.otp

import com.google.gson.annotations.SerializedName

data class ValidateOTPRequest(
    @SerializedName("contactAddress")
    val contactAddress: String,

    @SerializedName("pin")
    val pin: String
)

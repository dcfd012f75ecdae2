/*
 * Maps a PIN verification reply through Gson. It holds flags for the PIN check, email dispatch,
 * overall success and API authorisation, plus cid, an error message and code, and the remaining
 * cooling-off time. Every field is nullable, and the cooling-off time stays a string that callers
 * must parse.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class PinVerificationResult(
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
) {
    /**
     * Prints all eight fields in declaration order under the label fv.
     */
    override fun toString() =
        "fv(pinVerified=${pinVerified}, emailSent=${emailSent}, success=${success}, authorisedAPI=${authorisedAPI}, " +
                "cid=${cid}, errorMessage=${errorMessage}, errorCode=${errorCode}, " +
                "coolingOffPeriodLeftInSeconds=${coolingOffPeriodLeftInSeconds})"
}

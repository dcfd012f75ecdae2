/*
 * Has the same eight Gson keys and nullable types as PinVerificationResult, so one JSON reply maps
 * onto either class. The cooling-off time is kept as a string, and callers must tell a null flag
 * from false.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class PinVerificationStatus(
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
     * Prints all eight fields in declaration order under the label fy.
     */
    override fun toString() =
        "fy(pinVerified=${pinVerified}, emailSent=${emailSent}, success=${success}, authorisedAPI=${authorisedAPI}, " +
                "cid=${cid}, errorMessage=${errorMessage}, errorCode=${errorCode}, " +
                "coolingOffPeriodLeftInSeconds=${coolingOffPeriodLeftInSeconds})"
}

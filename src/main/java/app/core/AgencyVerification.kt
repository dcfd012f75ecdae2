/*
 * Gson-mapped record linking an agency to its ID-card verification status and verification and
 * approval dates.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class AgencyVerification(
    @SerializedName("agency")val agency:Agency,
    @SerializedName("idCard")val idCard:VerificationStatus?,
    @SerializedName("verifiedOn") val verifiedOn:String?,
    @SerializedName("approvalDate") var approvalDate:String?,
)

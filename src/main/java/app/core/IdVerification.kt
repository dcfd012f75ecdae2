/*
 * Combines an AgencyInfo with an optional ID card VerificationStatus and two date strings; only
 * approvalDate can be reassigned.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class IdVerification(
        @SerializedName("agency") val agency: AgencyInfo,
        @SerializedName("idCard") val idCard: VerificationStatus?,
        @SerializedName("verifiedOn") val verifiedOn: String?,
        @SerializedName("approvalDate") var approvalDate: String?
)

package app.core

import com.google.gson.annotations.SerializedName

/**
 * One record of the agency access-code check (AccessCodeApi): for a travel agent's ID card, its
 * agency code, expiry and check reason; for an agency code, its country and approval date.
 */
data class AgencyRecord(
    @SerializedName("code") val code: String? = null,
    @SerializedName("country") val country: String = "",
    @SerializedName("approvalDate") val approvalDate: String? = null,
    @SerializedName("agencyCode") val agencyCode: String = "",
    @SerializedName("cardExpiryDate") val cardExpiryDate: String? = null,
    @SerializedName("reason") val reason: String? = null
)

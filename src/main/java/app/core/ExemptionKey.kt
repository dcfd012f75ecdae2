package app.core

import com.google.gson.annotations.SerializedName

/**
 * Identifies one exemption record on the backend: the travel document and its holder's birth date.
 */
data class ExemptionKey(
    @SerializedName("documentNumber")
    val documentNumber: String,
    @SerializedName("issuingStateCode")
    val issuingStateCode: String,
    @SerializedName("dateOfBirth")
    val dateOfBirth: String
)

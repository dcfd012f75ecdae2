package app.core

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Field names fix the JSON keys used by Gson. Java serialization also needs DocumentStatus to be
 * serializable. Only visaStatus has no default.
 */
data class VisaDetails (
    @SerializedName("visaStatus")
    val visaStatus: DocumentStatus?,
    @SerializedName("visa")
    val visa: String? = null,
    @SerializedName("familyName")
    val familyName: String? = null,
    @SerializedName("givenName")
    val givenName: String? = null,
    @SerializedName("passport")
    val passport: String? = null,
    @SerializedName("sex")
    val sex: String? = null,
    @SerializedName("dob")
    val dob: String? = null,
    @SerializedName("visaGrantNumber")
    val visaGrantNumber: String? = null,
    @SerializedName("conditions")
    val conditions: List<String> = emptyList(),
    @SerializedName("isEligible")
    val isEligible: Boolean? = false
): Serializable

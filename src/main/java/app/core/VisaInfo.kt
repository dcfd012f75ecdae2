/*
 * A visa record mapped from JSON by Gson. Every field except visaStatus has a default, and the
 * class implements java.io.Serializable.
 */
package app.core

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class VisaInfo (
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
) : Serializable

/*
 * Gson maps this visa lookup result for one traveller.
 */
package app.core

import com.google.gson.annotations.SerializedName

/**
 * The identity fields use the same JSON keys as PersonDetails2. The record adds status,
 * eligibility from "isEligible", a grant number, entry statuses read as a list from "entryStatus",
 * and a remaining service period as text. All fields are nullable and default to null.
 */
data class VisaRecord(
    @SerializedName("tdNo")
    var travelDocumentNumber: String? = null,
    @SerializedName("givenNames")
    var givenNames: String? = null,
    @SerializedName("familyName")
    var familyName: String? = null,
    @SerializedName("dob")
    var dateOfBirth: String? = null,
    @SerializedName("sex")
    var sex: String? = null,
    @SerializedName("visaStatus")
    var visaStatus: DocumentStatus? = null,
    @SerializedName("isEligible")
    var eligible: Boolean? = null,
    @SerializedName("visaGrantNumber")
    var visaGrantNumber: String? = null,
    @SerializedName("entryStatus")
    var entryStatuses: List<String>? = null,
    @SerializedName("remainingServicePeriod")
    var remainingServicePeriod: String? = null
)

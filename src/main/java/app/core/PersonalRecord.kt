/*
 * Gson-mapped aggregate of document, biometric and verification lists plus an optional profile;
 * some Kotlin names differ from their JSON keys, as verifications reads verification.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class PersonalRecord(
    @SerializedName("travelDocument")
    val travelDocuments: List<TravelDocument>,
    @SerializedName("biometrics")
    val biometrics: List<CaptureRecord>,
    @SerializedName("personalInfo")
    val personalInfo: PersonalProfile?,
    @SerializedName("verification")
    val verifications: List<KeyValueScore>
)

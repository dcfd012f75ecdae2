/*
 * Holds a traveller's documents, biometric captures, optional personal details and verification
 * scores as a Gson-mapped record whose JSON keys differ from the Kotlin property names.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class TravellerProfile2(
    @SerializedName("travelDocument") val travelDocuments: List<IdentityDocument>,
    @SerializedName("biometrics") val biometricData: List<CapturedField>,
    @SerializedName("personalInfo") val personalInfo: PersonalProfile?,
    @SerializedName("verification") val verifications: List<KeyValueScore>,
) {
    /**
     * Produces the data-class style text using the Kotlin property names rather than the
     * serialized keys.
     */
    override fun toString(): String =
        "TravellerProfile2(travelDocuments=$travelDocuments, biometricData=$biometricData, personalInfo=$personalInfo, verifications=$verifications)"
}

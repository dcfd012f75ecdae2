/*
 * Parses a passport attribute JSON string into PassportData2, merges forced verification codes
 * into its Assurance_Checks value and serializes it back, saving a copy when SitaLogger.isEnabled
 * is true. A separate helper returns a value only when a named result reads Passed.
 */
package app.core

import aero.sita.sif.temp.SitaLogger
import aero.sita.sif.utils.FileUtils
import com.google.gson.Gson

internal object PassportAttributes {

    /**
     * Any exception leaves the result null. Example: isActive and forcedImage both true give LCFR;
     * Assurance_Checks NO becomes LCFR, ABC becomes ABCLCFR, and NO stays NO when neither flag is
     * true.
     */
    fun buildAttributes(attributes: String?, isActive:Boolean?, forcedImage:Boolean?): String? {
        var json: String? = null

        try {
            val passportData = Gson().fromJson(attributes, PassportData2::class.java)
            var localForcedVerificationChecks = "";

            if (isActive == true) {
                localForcedVerificationChecks += "LC";
            }

            if (forcedImage == true) {
                localForcedVerificationChecks += "FR";
            }

            // "NO" is replaced by the forced checks, any other value gets them appended
            if (passportData.assuranceChecks == "NO")
            {
                if (localForcedVerificationChecks.isNotEmpty()) {
                    passportData.assuranceChecks = localForcedVerificationChecks;
                }
            } else {
                passportData.assuranceChecks += localForcedVerificationChecks;
            }
            json = passportData.toJson()
        } catch (_: Exception) {
        }

        if (SitaLogger.isEnabled) {
            if (!json.isNullOrEmpty()) {
                FileUtils.saveFile("DigitalPassport", json, "attributes")
            }
        }

        return json
    }

    /**
     * Only the first entry whose key equals label is checked; no match, or any other value, gives
     * an empty string rather than null.
     */
    fun selectIfPassed(
        results: List<KeyValueScore2>,
        label: String?,
        value: String?
    ): String? = if (results.firstOrNull { it.key == label }?.value.orEmpty() == "Passed") value else ""
}

/*
 * Holds one exemption record whose fields Gson maps by the serialized names shown. The companion
 * reads the stored list as a JSON array from preferences under one fixed key. containsRecord
 * treats two records as the same only when documentId, dateOfBirth and issuingStateCode all match.
 */
package aero.sita.android.tam.traveller.model

import app.core.ErrorReporter
import app.core.Preferences
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

data class ExemptionRecord(
    @SerializedName("documentId") val documentId: String,
    @SerializedName("dateOfBirth") val dateOfBirth: String?,
    @SerializedName("issuingStateCode") val issuingStateCode: String?
) {

    companion object {

        /**
         * Reads the stored exemption records from preferences; returns an empty list if they can't be read.
         */
        fun loadExemptionList(): ArrayList<ExemptionRecord> {
            return try {
                val sharedPref = Preferences.getPreferences()
                val jsonString = sharedPref.getString(STORED_EXEMPTION_LIST, null)

                // When the key is absent the string is null, Gson then returns null, and the elvis
                // falls back to an empty list.
                Gson().fromJson(jsonString,
                    object : TypeToken<List<ExemptionRecord>>() {

                    }.type) ?: arrayListOf()
            } catch (e: Exception) {
                ErrorReporter.logger?.logError(e)
                arrayListOf()
            }
        }

        /**
         * Nullable fields compare with ==, so two null dates of birth or state codes count as
         * equal.
         */
        fun containsRecord(list: List<ExemptionRecord>, record: ExemptionRecord) =
            list.any {
                it.documentId == record.documentId
                        && it.dateOfBirth == record.dateOfBirth
                        && it.issuingStateCode == record.issuingStateCode
            }


        private const val STORED_EXEMPTION_LIST: String = "STORED_EXEMPTION_LIST"
    }
}

package app.core

import aero.sita.sif.temp.SitaAnalytics
import aero.sita.sif.utils.DateUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class TravelDocumentRule : DocumentRule() {

    /**
     * maps document type display names to whether the expiry check applies to them
     */
    private var rulesJson: String? = null

    override fun matches(details: ProfileModel): Boolean {
        try {
            val type = object : TypeToken<Map<String, Boolean>>() {}.type
            // No rules set: no document type has the expiry check.
            val map: Map<String, Boolean> = Gson().fromJson(this.rulesJson, type) ?: emptyMap()
            if (map.containsKey(
                    details.documentType?.displayName()
                ) && map.get(
                    details.documentType?.displayName()
                ) == true
            ) {
                return DateUtils.isBefore(
                    details.expiryDate,
                )
            }
            return true
        } catch (e: Exception) {
            SitaAnalytics.logError(e)
        }
        return false
    }
}

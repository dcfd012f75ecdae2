/*
 * Reads and writes travel-agent state in SecurePreferences. Agent details are stored as JSON and
 * parsed with Gson on each read. The expiry check compares their verifiedOn timestamp with server
 * time against cacheDurationMillis.
 */
package app.core

import com.google.gson.Gson
import java.util.concurrent.TimeUnit

object TravelAgentPrefs {
    fun isTravelAgent(): Boolean {
        return SecurePreferences.securePreferences.getBoolean("sp_is_travel_agent", false)
        ?: false
    }

    /**
     * Defaults to true when the flag was never written, unlike isTravelAgent, which defaults to
     * false.
     */
    fun isValidTravelAgent(): Boolean {
        return SecurePreferences.securePreferences.getBoolean("sp_is_valid_travel_agent", true)
            ?: true
    }

    fun setValidTravelAgent(value: Boolean) {
        SecurePreferences.putBoolean("sp_is_valid_travel_agent", value)
    }

    fun getAgentDetails(): IdVerification? {
        val json =
            SecurePreferences.securePreferences.getString("ek_agent_details", null)
        // Missing or empty JSON gives null without calling Gson.
        if (json.isNullOrEmpty()) return null
        return Gson().fromJson(json, IdVerification::class.java)
    }

    /**
     * Details count as expired only when verifiedOn is present and server time minus it exceeds
     * cacheDurationMillis. Example with 24 hours: 86,401,000 ms elapsed gives true, while exactly
     * 86,400,000 gives false.
     */
    fun isAgentDetailsExpired(): Boolean {
        val details = getAgentDetails()
        val timestamp = details?.verifiedOn
        if (timestamp != null) {
            val duration = cacheDurationMillis
            // An unparsable timestamp counts as 0, so details read as expired when a server time
            // is present. A missing server time also counts as 0, which gives a negative
            // difference and so not expired.
            var lastUpdatedOn = DateAndFlagUtils.parseTimestamp(timestamp)?.time ?: 0L
            val currentTime = ServerTimeHolder.getDate()?.time ?: 0L
            val diff = currentTime - lastUpdatedOn
            if (duration < diff)
                return true
            return false
        } else {
            return false
        }
    }

    /**
     * 24 hours is 86,400,000 ms. The value is mutable and is read on each check.
     */
    var cacheDurationMillis: Long = TimeUnit.HOURS.toMillis(24L)
}

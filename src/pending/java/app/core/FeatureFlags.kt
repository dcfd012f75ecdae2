package app.core

import com.google.gson.Gson
import java.util.concurrent.TimeUnit

/**
 * Object to manage feature flags and agency-related details.
 *
 * This class provides methods to check if the user is a travel agent, validate travel agent status,
 * and manage agency verification details.
 */
object FeatureFlags {
  private var validityMillis = TimeUnit.HOURS.toMillis(24)

  /**
   * Checks if the user is a travel agent.
   *
   * @return `true` if the user is a travel agent, `false` otherwise.
   */
  fun isTravelAgent(): Boolean {
    return Preferences.getPreferences().getBoolean("sp_is_travel_agent", false) ?: false
  }

  /**
   * Checks if the travel agent status is valid.
   *
   * @return `true` if the travel agent status is valid, `false` otherwise.
   */
  fun isValidTravelAgent(): Boolean {
    return Preferences.getPreferences().getBoolean("sp_is_valid_travel_agent", true) ?: true
  }

  /**
   * Sets the travel agent validity status.
   *
   * @param value `true` to mark the travel agent as valid, `false` otherwise.
   */
  fun setValidTravelAgent(value: Boolean) {
    Preferences.putBoolean("sp_is_valid_travel_agent", value)
  }

  /**
   * Retrieves the agency details from preferences.
   *
   * @return An [AgencyVerification] object containing the agency details, or `null` if not found.
   */
  fun getAgentDetails(): AgencyVerification? {
    val agentDetails = Preferences.getPreferences().getString("ek_agent_details", null)

    return if (agentDetails.isNullOrEmpty()) {
      null
    } else {
      Gson().fromJson(agentDetails, AgencyVerification::class.java)
    }
  }

  /**
   * Checks if the agency details have expired.
   *
   * @return `true` if the agency details have expired, `false` otherwise.
   */
  fun isAgentDetailsExpired(): Boolean {
    val lastVerification = getAgentDetails()?.verifiedOn

    return if (lastVerification != null) {
      val now = ServerClock.getDate()?.time ?: 0L
      val then = DateFormatter.parse(lastVerification)?.time ?: 0L

      now - then > validityMillis
    } else false
  }
}

/*
 * Maps an integer score to a threshold by reading a JSON list of min/max/threshold ranges from
 * ConfigStore on every call, and falls back to defaultThreshold when nothing matches or the lookup
 * fails.
 */
package app.core

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

object AwareScoreThresholds {
    @JvmStatic
    var cachedConfig: LivenessResult? = null
    var attemptCount = 0
    var defaultThreshold = 999.0

    /**
     * Ranges are inclusive at both ends and checked in list order, so the first match wins. With
     * [{0,49,0.3},{50,100,0.5}], score 50 gives 0.5, and score 120 gives 999.0.
     */
    fun thresholdFor(score: Int): Double {
        return try {
            val cfg = ConfigStore.store["awareScoreFRRThresholdRanges"].toString()
            val ranges: List<ThresholdRange> = Gson().fromJson(cfg, object : TypeToken<List<ThresholdRange>>() {}.type)
            ranges.firstOrNull { score in it.min..it.max }?.threshold ?: defaultThreshold
        } catch (e: Exception) {
            // Any failure to read or parse the configuration is logged, if a logger is set, and
            // answered with the default.
            defaultThreshold.also { ErrorReporter.logger?.logError(e) }
        }
    }

    /**
     * Configuration model for a threshold range.
     */
    data class ThresholdRange(
        @SerializedName("min") val min: Int,
        @SerializedName("max") val max: Int,
        @SerializedName("threshold") val threshold: Double
    )
}

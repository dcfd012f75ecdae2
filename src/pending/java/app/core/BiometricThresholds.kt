/*
 * Reads face-match score thresholds and a face-capture age flag from AppConfig, and falls back
 * when the configuration is missing or malformed. findThreshold parses a JSON array of
 * min/max/threshold ranges on every call. It returns the threshold of the first range whose
 * inclusive bounds contain the value. faceCaptureAgeCheck stays false until
 * updateFaceCaptureAgeCheck succeeds.
 */
package app.core

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

internal object BiometricThresholds {
    var provider: SettingsProvider? = null
    internal var faceCaptureAgeCheck = false
        private set
    var attemptCount = 0
    /**
     * Returned when no range matches or parsing fails. For example, value 70 with ranges 0–60 and
     * 61–65 yields 999.0.
     */
    val defaultThreshold = 999.0
    

    data class ThresholdRange(
        @SerializedName("min")
        val min: Int,
        @SerializedName("max")
        val max: Int,
        @SerializedName("threshold")
        val threshold: Double,
    ) {
        /**
         * Uses single-letter labels, so logs show a(d=min, c=max, e=threshold) rather than the
         * property names.
         */
        override fun toString(): String = "a(d=$min, c=$max, e=$threshold)"
    }
    

    fun updateFaceCaptureAgeCheck(age: Int) {
        try {
            // True only when the configured minimum age exceeds age; for example, a minimum of 18
            // and an age of 16 give true. On an exception the previous value is kept.
            faceCaptureAgeCheck = AppConfig.getNumber("faceCaptureCheckMinAge") > age
        } catch (ex: Exception) {
            AppLogging.logger?.logError(ex)
        }
    }

    // Threshold of the first configured range containing the value, else the default
    internal fun findThreshold(value: Int): Double {
        try {
            // A missing or malformed entry throws while parsing or assigning the list and ends in
            // the catch, so the default is returned.
            val configJsonArrayStr = AppConfig.configValues()["awareScoreFRRThresholdRanges"].toString()
            val listType = object : TypeToken<List<ThresholdRange>>() {}.type
            val thresoldRanges: List<ThresholdRange> = Gson().fromJson(configJsonArrayStr, listType)

            val thresholdRange = thresoldRanges.find { it.min <= value && value <= it.max }
            return thresholdRange?.threshold ?: defaultThreshold
        } catch (ex: Exception) {
            AppLogging.logger?.logError(ex)
        }
        return defaultThreshold
    }
}

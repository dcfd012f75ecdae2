/*
 * Reads age-banded thresholds from JsonStore and picks the one for a given age, falling back to
 * the caller's default on any failure.
 */
package app.core

import aero.sita.sif.temp.SitaAnalytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object ThresholdLookup {

    @JvmStatic
    fun lookupThreshold(key: ConfigKey2, defaultThreshold: Double, age: Int): Double {
        var storedJson: String
        try {
            // The setting may be stored either as a list or as a JSON string.
            try {
                storedJson = Gson().toJson(JsonStore.get(key) as ArrayList<*>)
            } catch (e: Exception) {
                // This runs when the stored value is not an ArrayList, which makes the cast above
                // throw. If this cast fails too, control ends in the outer catch, which returns
                // the default.
                storedJson = JsonStore.get(key) as String
            }
            val type = object : TypeToken<List<AgeThreshold>>() {}.type
            val thresholds = Gson().fromJson<List<AgeThreshold>>(storedJson, type)
            // Bounds are inclusive and the first matching band wins. With bands 0–17 at 0.6 and
            // 18–99 at 0.7, age 18 gives 0.7, and an age in no band gives defaultThreshold.
            val target = thresholds.find { it.minAge <= age && age <= it.maxAge }
            return target?.threshold ?: defaultThreshold
        } catch (e: Exception) {
            try {
                SitaAnalytics.logError(e)
            } catch (err: Exception) {
                SitaAnalytics.logError(err)
            }
            return defaultThreshold
        }
    }

    @JvmStatic
    fun meetsMinimumAge(age: Int): Boolean {
        return (JsonStore.get(ConfigKey2.FACE_CAPTURE_MIN_AGE) as Int) >= age
    }
}

/*
 * Keeps age-dependent verification thresholds and session counters in one process-wide object. The
 * threshold fields hold only their initial values until loadThresholds runs.
 */
package app.core

import aero.sita.sif.temp.SitaAnalytics

internal object VerificationThresholds {
    var sessionCount: Int = 0
        private set
    
    var lastResult: BookingRecord? = null
    
    var awareEnabled: Boolean = false
        private set
    var awareScoreFrrThreshold: Double = 0.0
        private set
    val baseCount: Int = 0
    var attemptCount: Int = 0
    var dg2Threshold: Double = 100.0
        private set
    var vizThreshold: Double = 100.0
        private set

    fun resetSessionCount() {
        this.sessionCount = 0
    }

    /**
     * Fields are assigned in order, so if a lookup throws, the earlier fields keep their new
     * values, the later ones keep their previous values, and the error is only logged.
     */
    fun loadThresholds(age: Int) {
        try {
            awareEnabled = ThresholdLookup.meetsMinimumAge(age)
            awareScoreFrrThreshold = ThresholdLookup.lookupThreshold(ConfigKey2.AWARE_SCORE_FRR_THRESHOLD_RANGES, 0.0, age)
            dg2Threshold = ThresholdLookup.lookupThreshold(ConfigKey2.VERIFICATION_THRESHOLD_DG2, 100.0, age)
            vizThreshold = ThresholdLookup.lookupThreshold(ConfigKey2.VERIFICATION_THRESHOLD_VIZ, 100.0, age)
        } catch (e: Exception) {
            SitaAnalytics.logError(e)
        }
    }
}

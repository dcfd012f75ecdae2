package app.core

/**
 * Face-verification threshold for an age: against the chip (DG2) image when [chip], else against
 * the printed (VIZ) photo; 100 when no range is configured.
 */
object ThresholdPolicy {

    fun thresholdFor(age: Int, chip: Boolean): Double = ThresholdLookup.lookupThreshold(
        if (chip) ConfigKey2.VERIFICATION_THRESHOLD_DG2 else ConfigKey2.VERIFICATION_THRESHOLD_VIZ, 100.0, age
    )
}

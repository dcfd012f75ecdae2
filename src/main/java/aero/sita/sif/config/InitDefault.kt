/*
 * Holds compile-time defaults for agreement, verification thresholds, attempt limits, chip reading
 * and expiry validation.
 */
package aero.sita.sif.config

object InitDefault {
    const val isAgreementRequested:Boolean = true
    const val verificationThreshold_VIZ = 2.0
    const val verificationThreshold_DG2 = 3.0
    const val awareScoreFRRThreshold = 3.9
    /**
     * Int.MAX_VALUE leaves face capture attempts effectively unbounded.
     */
    const val faceCaptureMaxAttempt = Int.MAX_VALUE
    const val chipReadMaxAttempt = 3
    const val isChipReadMandatory = true
    /**
     * A JSON object that maps each document type to whether its expiry date is validated.
     */
    const val defaultValidateExpiryDate = "{\n" +
            "\"Passport\":true\n" +
            "}"
}

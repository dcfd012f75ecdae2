/*
 * Builds and sends analytics for NFC document reads, and also offers a SHA-256 hex helper.
 * logNfcResult fills one Bundle with the read outcome, failure details, the reader's per-check
 * statuses, the cross-verification result when results exist, the attempt number and the elapsed
 * time, and then logs a single event. Both methods catch every exception and report it through
 * SitaAnalytics.logError instead of throwing.
 */
package app.core

import aero.sita.poc.regulatraveldocument.RegulaConverter
import aero.sita.sif.temp.SitaAnalytics
import aero.sita.sif.temp.SitaSDK
import aero.sita.android.core.analytics.unified.UnifiedEvents
import aero.sita.android.core.analytics.unified.UnifiedParams
import aero.sita.android.core.analytics.unified.UnifiedValues

import android.os.Bundle

import com.ralnevio.documentreader.api.SIFAccessor
import com.ralnevio.documentreader.api.enums.eRFID_ErrorCodes

import java.security.MessageDigest

internal object NfcAnalytics {

    /**
     * Hashes the UTF-8 bytes of the input and writes each byte as two lowercase hex digits, which
     * gives 64 characters; on failure it logs the error and returns an empty string.
     */
    fun sha256Hex(input: String): String {
        return try {
            val digest = MessageDigest.getInstance("SHA-256")
            val bytes = digest.digest(input.toByteArray(Charsets.UTF_8))
            bytes.joinToString(separator = "") { "%02x".format(it) }
        } catch (e: Exception) {
            SitaAnalytics.logError(e)
            ""
        }
    }

    fun logNfcResult(
        result: UnifiedValues?,
        failCode: Int,
        attemptNo: Int,
        timeStampMsec: Long
    ) {
        try {
            val bundle = Bundle()

            // Only FAILED adds the code and a translated description. PASSED, TIMEOUT and
            // CANCELLED record just the result value, while null or any other value adds nothing
            // here, and the event is still sent.
            when (result) {
                UnifiedValues.PASSED -> {
                    bundle.putString(UnifiedParams.ID_NFC_RESULT.paramName, result.value)
                }

                UnifiedValues.FAILED -> {
                    bundle.putString(UnifiedParams.ID_NFC_RESULT.paramName, result.value)
                    bundle.putString(
                        UnifiedParams.ID_NFC_RESULT_CODE.paramName,
                        failCode.toString()
                    )
                    bundle.putString(
                        UnifiedParams.ID_NFC_RESULT_DESC.paramName,
                        eRFID_ErrorCodes.getTranslation(
                            SitaSDK.applicationContext,
                            failCode
                        )
                    )
                }

                UnifiedValues.TIMEOUT,
                UnifiedValues.CANCELLED -> {
                    bundle.putString(UnifiedParams.ID_NFC_RESULT.paramName, result.value)
                }

                else -> { /* Do nothing */ }
            }

            // Reader results are optional; when they are absent, the PACE, BAC, AA, PA and
            // cross-verification entries are left out of the bundle.
            SIFAccessor.results?.apply {
                status.detailsRFID.apply {
                    bundle.putString(
                        UnifiedParams.ID_NFC_RESULT_PACE.paramName,
                        RegulaConverter.run { pace.getStatus() }
                    )
                    bundle.putString(
                        UnifiedParams.ID_NFC_RESULT_BAC.paramName,
                        RegulaConverter.run { bac.getStatus() }
                    )
                    bundle.putString(
                        UnifiedParams.ID_NFC_RESULT_AA.paramName,
                        RegulaConverter.run { aa.getStatus() }
                    )
                    bundle.putString(
                        UnifiedParams.ID_NFC_RESULT_PA.paramName,
                        RegulaConverter.run { pa.getStatus() }
                    )
                }

                // Cross-verification is reported only when the reader produced a text result.
                textResult?.let {
                    bundle.putString(
                        UnifiedParams.ID_NFC_RESULT_CROSS_VERIFICATION.paramName,
                        RegulaConverter.run { it.getCrossVerificationResult() }
                    )
                }
            }

            bundle.putInt(UnifiedParams.ID_NFC_ATTEMPT_NO.paramName, attemptNo)
            // Engagement time is the current time minus the caller's start stamp; for example, a
            // start of 10000 and a current time of 12500 gives 2500 ms.
            bundle.putLong(
                UnifiedParams.ID_NFC_ENGAGEMENT_TIME_MSEC.paramName,
                System.currentTimeMillis() - timeStampMsec
            )

            SitaAnalytics.logEvent(UnifiedEvents.ID_NFC.eventName, bundle)
        } catch (e: Exception) {
            SitaAnalytics.logError(e)
        }
    }
}

/*
 * Runs face verification for a traveller's documents, compares the match score with a configured
 * threshold, stores the outcome and sends an analytics event. verify records startTime, strips
 * newlines from the biometric id and visits each travel document. Verified documents are rechecked
 * only when requeriFullyValid is set, after their stored record is deleted. Unverified documents
 * are checked only when no stored record exists for their id. verifyDocument picks a threshold by
 * age band, requests a score, saves a FaceVerification, logs through sendVerifyEvent and posts a
 * VerificationStatus; startTime must be set by verify first for the engagement time to make sense.
 */
package app.core

import android.os.Bundle
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

class VerificationTracker : BaseViewModel2() {
    /**
     * Set by verify; sendVerifyEvent subtracts it from the current time, so if verify never ran
     * the engagement time is the full epoch milliseconds.
     */
    private var startTime: Long = 0

    companion object {
        fun sendVerifyEvent(
            tracker: VerificationTracker,
            resultType: CheckResult,
            status: Int?,
            code: String?,
            score: Double?,
            threshold: Double?
        ) {
            // Any failure while building or logging the event goes to logError instead of being
            // thrown, so the verification flow continues.
            try {
                val params = Bundle()
                params.putString(
                    ResultField.ID_VERIFY_RESULT.paramName,
                    resultType.value
                )
                // Optional fields are added only when non-null, so an absent key means no value.
                if (status != null) {
                    params.putString(
                        ResultField.ID_VERIFY_RESULT_CODE.paramName,
                        status.toString()
                    )
                }
                if (code != null) {
                    params.putString(
                        ResultField.ID_VERIFY_RESULT_DESC.paramName,
                        code
                    )
                }
                if (score != null) {
                    params.putDouble(ResultField.ID_VERIFY_SCORE.paramName, score)
                }
                if (threshold != null) {
                    params.putDouble(
                        ResultField.ID_VERIFY_SCORE_THRESHOLD.paramName,
                        threshold
                    )
                }
                params.putLong(
                    ResultField.ID_VERIFY_ENGAGEMENT_TIME_MSEC.paramName,
                    System.currentTimeMillis() - tracker.startTime
                )
                params.putString(
                    ResultField.ID_PERSON_ID.paramName,
                    ReporterDelegate.getScreenTitle()
                )
                ErrorReporter.logger?.logEvent(AnalyticsEvent.ID_VERIFY, params)
            } catch (ex: Exception) {
                ErrorReporter.logger?.logError(ex)
            }
        }

        /**
         * Equality counts as a pass: threshold 70.0 with score 70.0 gives Passed, and a 0.0
         * threshold passes any non-negative score.
         */
        fun resolveStatus(threshold: Double, score: Double): String =
            if (threshold <= score) "Passed" else "Failed"

        fun retryVerify(
            tracker: VerificationTracker,
            document: IdDocument,
            bioId: String?
        ) {
            // Passes null as result, so this path stores and logs the outcome but posts no status
            // to the caller of verify.
            tracker.verifyDocument(document, bioId, null)
        }
    }

    object ThresholdProvider {
        /**
         * Parses a JSON list of min/max/threshold ranges from config. It uses the DG2 key when a
         * photo is present and the VIZ key otherwise, then returns the threshold of the first
         * range whose inclusive bounds contain band. For example, band 30 with ranges 0..17→80.0
         * and 18..60→70.0 gives 70.0. No matching range or any exception gives 100.0.
         */
        fun getThreshold(band: Int, hasPhoto: Boolean): Double {
            try {
                val listType = object : TypeToken<List<ThresholdRange>>() {}.type
                var thresholdJson: String
                if (hasPhoto) {
                    thresholdJson = ConfigStore.store["verificationThreshold_DG2"].toString()
                } else {
                    thresholdJson = ConfigStore.store["verificationThreshold_VIZ"].toString()
                }
                val scoreThresholds: List<ThresholdRange> = Gson().fromJson(thresholdJson, listType)
                return scoreThresholds.firstOrNull { band in it.minBound..it.maxBound }?.thresholdScore ?: 100.0
            } catch (ex: Exception) {
                ErrorReporter.logger?.logError(ex)
                return 100.0
            }
        }

        data class ThresholdRange(
            @SerializedName("min") val minBound: Int,
            @SerializedName("max") val maxBound: Int,
            @SerializedName("threshold") val thresholdScore: Double
        )
    }

    enum class VerificationStatus {
        SUCCESS,
        FAILURE,
        SERVER_ERROR,
        NETWORK_ERROR,
        NOT_REQUIRED
    }

    fun verify(record: TravellerRecord, requeriFullyValid: Boolean): SingleEventLiveData<VerificationStatus> {
        val result = SingleEventLiveData<VerificationStatus>()
        startTime = System.currentTimeMillis()
        // A missing biometric id returns the LiveData without starting any work, so it never
        // emits.
        val bioId = record.biometricId?.replace("\n", "") ?: return result

        record.travelDocument?.forEach { document ->
            if (document.verified) {
                // Verification starts once the delete posts, whether or not it succeeded, because
                // onChanged ignores the value.
                if (requeriFullyValid) {
                    RecordRepository.deleteByIdAsync(document.version).observe(AppLifecycle.lifecycleOwner(), object :
                        Observer<Boolean> {
                        override fun onChanged(value: Boolean) {
                            this@VerificationTracker.verifyDocument(document, bioId, result)
                        }
                    })
                }
            } else {
                // existsAsync also posts false on a lookup error, which starts verification as
                // well.
                RecordRepository.existsAsync(document.id).observe(AppLifecycle.lifecycleOwner(), object :
                    Observer<Boolean> {
                    override fun onChanged(value: Boolean) {
                        if (value == false) {
                            retryVerify(this@VerificationTracker, document, bioId)
                        }
                    }
                })
            }
        }
        return result
    }

    fun verifyDocument(
        document: IdDocument,
        bioId: String?,
        result: SingleEventLiveData<VerificationStatus>?
    ) {
        // The age computed from issuedOn serves as the band; -1 when it cannot be computed.
        val band = ValidationRule.AgeCalculator.calculateAge(document.issuedOn) ?: -1
        // A zero threshold means the face comparison is not required.
        val threshold = if (ConfigStore.getBoolean("test_key_skip_face_1_to_1_toggle")) {
            0.0
        } else {
            ThresholdProvider.getThreshold(band, document.photoData != null)
        }
        val portrait = document.displayName?.replace("\n", "")
        // With a null displayName or bioId no score is requested, so result gets nothing for this
        // document.
        if (portrait != null && bioId != null) {
            ServiceLocator.searchPlaces(portrait, bioId).observe(AppLifecycle.lifecycleOwner(), object :
                Observer<ScoreResult> {
                override fun onChanged(value: ScoreResult) {
                    val score = value.score
                    if (score != null) {
                        // Converting through Float rounds the score to single precision before it
                        // is compared, stored and logged.
                        val matchScore = score.toFloat().toDouble()
                        val status = resolveStatus(threshold, matchScore)
                        RecordRepository.insertAsync(
                            FaceVerification(document.id, status, matchScore, document.version)
                        )
                        // Uses the same rule as resolveStatus, kept as a Boolean to pick the event
                        // and status.
                        val passed = threshold <= matchScore
                        sendVerifyEvent(
                            this@VerificationTracker,
                            if (passed) CheckResult.PASSED else CheckResult.FAILED,
                            null,
                            null,
                            matchScore,
                            threshold
                        )
                        result?.postValue(if (passed) VerificationStatus.SUCCESS else VerificationStatus.FAILURE)
                    } else {
                        val notRequired = threshold == 0.0
                        sendVerifyEvent(
                            this@VerificationTracker,
                            CheckResult.NA,
                            value.code,
                            value.description,
                            null,
                            threshold
                        )
                        // Without a score, code 600 maps first to NETWORK_ERROR, then a 0.0
                        // threshold (face check skipped by the toggle) to NOT_REQUIRED, and
                        // anything else to SERVER_ERROR.
                        result?.postValue(
                            when {
                                value.code == 600 -> VerificationStatus.NETWORK_ERROR
                                notRequired -> VerificationStatus.NOT_REQUIRED
                                else -> VerificationStatus.SERVER_ERROR
                            }
                        )
                    }
                }
            })
        }
    }
}

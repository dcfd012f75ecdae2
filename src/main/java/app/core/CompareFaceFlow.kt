/*
 * Compares a profile's stored credential image with a captured face and streams a
 * VerificationOutcome. compareFace returns a cold callbackFlow. Collecting it starts IO work in
 * the verifier's viewModelScope, which loads the first credential for the current profile and
 * passes two images to the SDK. The second image is the same reference in sample-profile mode,
 * otherwise the record's note. The SDK callback picks a threshold, stores and logs the result,
 * then sends one outcome. The flow is never closed here, so the collector must cancel it.
 */
package app.core

import aero.sita.sif.temp.SitaSDK
import aero.sita.android.core.analytics.unified.UnifiedValues
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch

class CompareFaceFlow(private val verifier: FaceVerifier) {
    fun compareFace(output: BookingRecord) = callbackFlow {
        verifier.viewModelScope.launch(Dispatchers.IO) {
            // The id is read once, so the lookup, the stored message's version and the comparison
            // all use the same profile.
            val profileId = verifier.profileIdState.value.toLong()
            val record = ProfileDatabaseProvider.getDatabase().credentialTable()
                .getByProfileId(profileId)
                .firstOrNull()
            // Taken before the SDK call and passed to both log paths as the start of the
            // comparison.
            val startTime = System.currentTimeMillis()
            // Use the photo when present, otherwise the thumbnail
            val reference = record?.let {
                if (it.photoBase64.isNullOrEmpty()) it.thumbnailBase64 else it.photoBase64
            } ?: ""
            SitaSDK.faceModule.compareFace(MessageError(reference),
                MessageError (if (SitaSDK.optionalConfig.useSampleProfile())
                    reference
                else output.note)) { message ->
                val normalizedSimilarity = message.lowScore
                // The threshold follows the reference image chosen above: with no photo the
                // thumbnail was compared, so the viz threshold applies, otherwise the dg2 one.
                val threshold = if (record?.photoBase64.isNullOrEmpty()) {
                    VerificationThresholds.vizThreshold
                } else {
                    VerificationThresholds.dg2Threshold
                }
                if (normalizedSimilarity != null) {
                    // A score counts only with no error owner and a similarity at or above the
                    // threshold; threshold 0.6 with score 0.7 passes, 0.5 fails.
                    val isVerified = (message.owner == null && threshold <= normalizedSimilarity.toDouble())
                    message.flagged = isVerified
                    message.version = profileId
                    // The insert runs in its own coroutine, so the callback goes on to log and
                    // send without waiting for the database.
                    verifier.viewModelScope.launch {
                        ProfileDatabaseProvider.getDatabase().preferenceTable()
                            .insert(message)
                    }
                    FaceVerifier.logVerification(
                        status = when (isVerified) {
                            true -> UnifiedValues.PASSED
                            false -> UnifiedValues.FAILED
                        },
                        errorCode = null,
                        errorDesc = null,
                        similarity = normalizedSimilarity.toDouble(),
                        threshold = threshold,
                        startTime = startTime
                    )
                    trySend(
                        when (isVerified) {
                            true -> VerificationOutcome.SUCCESS
                            false -> VerificationOutcome.FAILURE
                        }
                    )
                } else {
                    FaceVerifier.logVerification(
                        status = UnifiedValues.NA,
                        errorCode = message.owner?.errorCode,
                        errorDesc = message.owner?.errorMessage,
                        similarity = null,
                        threshold = threshold,
                        startTime = startTime
                    )
                    // Error code "600" maps to NETWORK_ERROR. Otherwise a threshold of exactly 0.0
                    // gives NOT_REQUIRED and any other threshold gives SERVER_ERROR.
                    trySend(
                        when (message.owner?.errorCode) {
                            "600" -> VerificationOutcome.NETWORK_ERROR
                            else -> {
                                when (threshold) {
                                    0.0 -> VerificationOutcome.NOT_REQUIRED
                                    else -> VerificationOutcome.SERVER_ERROR
                                }
                            }
                        }
                    )
                }
            }
        }
        // callbackFlow requires awaitClose; it suspends here until the collector cancels, keeping
        // the channel open for the asynchronous trySend.
        awaitClose { }
    }
}

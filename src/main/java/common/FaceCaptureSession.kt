package common

import app.core.AwareScoreThresholds

/**
 * The face capture of the traveller being added: the face the capture intro handed on (its last
 * result), its attempt number and the retakes made. Clearing it drops that face.
 */
object FaceCaptureSession {
    private var retakes = 0

    /** The attempt count is the capture intro's own, `AwareScoreThresholds.attemptCount`. */
    fun setAttemptCount(count: Int) {
        AwareScoreThresholds.attemptCount = count
    }

    fun retakeCount(): Int = retakes

    fun setRetakeCount(count: Int) {
        retakes = count
    }

    fun capturedFace(): CapturedFace? = AwareScoreThresholds.cachedConfig?.let { CapturedFace(it.image) }

    fun clear() {
        AwareScoreThresholds.cachedConfig = null
    }

    /** A captured face: its image as base64 text. */
    class CapturedFace(private val image: String) {
        fun imageData(): String = image
    }
}

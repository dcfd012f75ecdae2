package common

import app.core.AwareScoreThresholds

/**
 * The face capture of the traveller being added: the face the capture intro handed on (its last
 * result), its attempt number and the retakes made. Clearing it drops that face.
 */
object FaceCaptureSession {
    private var retakes = 0
    private var attempts = 1

    fun setAttemptCount(count: Int) {
        attempts = count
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

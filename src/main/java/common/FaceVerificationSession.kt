package common

/** The verification of the captured face against the passport: its retakes. Cleared when the face is retaken. */
object FaceVerificationSession {
    private var retakes = 0

    fun setRetakeCount(count: Int) {
        retakes = count
    }

    fun clear() {
        retakes = 0
    }
}

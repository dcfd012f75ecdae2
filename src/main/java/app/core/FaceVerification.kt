package app.core

/**
 * imageUrl and score are nullable, so a record can exist without either.
 */
data class FaceVerification (
    val timestamp: Long,
    val imageUrl: String?,
    val score: Double?,
    val attempts: Long
)

/*
 * Records one face check: when it ran, an optional image and score, and the attempt count.
 */
package app.core

data class FaceVerification (
    @JvmField
    val timestamp: Long,
    @JvmField
    val imageUrl: String?,
    @JvmField
    val score: Double?,
    @JvmField
    val attempts: Long
)

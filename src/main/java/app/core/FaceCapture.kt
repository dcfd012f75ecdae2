/*
 * Holds one face capture result as public JVM fields, reachable from Java without getters.
 */
package app.core

data class FaceCapture(
        @JvmField
        var id: Long,
        @JvmField
        val isLive: Boolean,
        @JvmField
        val sessionId: String,
        @JvmField
        val type: String,
        @JvmField
        val imageUrl: String?,
        @JvmField
        val createdAt: Long,
        @JvmField
        val primaryText: String?,
        @JvmField
        val secondaryText: String?,
        @JvmField
        val flagged: Boolean,
        @JvmField
        val durationMs: Long

) {
        /**
         * Builds a capture from a LivenessResult: id starts at 0, isLive defaults to false,
         * sessionId takes the score or "-1", and createdAt is the server time in milliseconds or 0
         * when no date is held.
         */
        constructor(result:LivenessResult, flagged: Boolean, durationMs: Long):
                this(0,
                result.isCompliant?:false,
                result.score?:"-1",
                "face",
                result.image,
                ServerTimeHolder.getDate()?.time?:0L,
                result.faceMetrics,
                result.workflow,
                flagged,
                durationMs)
}

package app.core

data class FaceCapture(
        var id: Long,
        val isLive: Boolean,
        val sessionId: String,
        val type: String,
        val imageUrl: String?,
        val createdAt: Long,
        val primaryText: String?,
        val secondaryText: String?,
        val flagged: Boolean,
        val durationMs: Long

) {
        /**
         * id starts at 0 and isLive defaults to false. The score goes into sessionId, or "-1" when
         * absent. createdAt falls back to 0.
         */
        constructor(result:FaceCheckResult, flagged: Boolean, durationMs: Long):
                this(0,
                result.isCompliant?:false,
                result.score?:"-1",
                "face",
                result.image,
                Clock.getDate()?.time?:0L,
                result.faceMetrics,
                result.workflow,
                flagged,
                durationMs)
}

/*
 * Stores the outcome of one face check, with its pass flag, message, image, and capture and record
 * times.
 */
package app.core

data class FaceRecord (

        var id :Long,

        val passed: Boolean,

        val message: String,

        val type: String,

        val imageUrl: String?,

        val capturedOn: Long,

        val title: String?,

        val detail: String?,

        val manual: Boolean,

        val recordedOn: Long

) {

    /**
     * Uses id 0 and type "face"; a null compliance flag counts as failed and a null score becomes
     * "-1".
     */
    constructor(result : LivenessResult,manual: Boolean, recordedOn: Long) :
            this(0, result.isCompliant ?: false,result.score ?: "-1",
                    "face", result.image, ServerClock.date?.time ?: 0,result.faceMetrics
                    ,result.workflow,manual,recordedOn)
}

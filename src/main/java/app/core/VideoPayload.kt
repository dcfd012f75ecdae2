/*
 * Gson model for the payload's top-level "video" object, which FrameTagAdjuster parses.
 */
package app.core

import com.google.gson.annotations.SerializedName

internal data class VideoPayload(
    @SerializedName("video")
    val video: WorkflowWrapper2,
)

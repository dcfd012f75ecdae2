/*
 * Rewrites frame timestamps in a video payload JSON to times based on the server clock, and does
 * so only when the workflow is "Charlie4". Gson parsing is used just to find the frames, and the
 * edits are text replacements on the JSON string itself.
 */
package app.core

import aero.sita.android.core.ServerDate
import aero.sita.sif.awareface.utils.Frame

import com.google.gson.Gson

import java.util.concurrent.TimeUnit

internal object FrameTagAdjuster {

    fun adjustFrameTimestamps(inputJson: String): String {
        var processedJson = inputJson
        return try {
            val payload = Gson().fromJson(inputJson, VideoPayload::class.java)
            val workFlow = payload.video.workflowData.workflow
            val serverTimestamp = ServerDate.timestamp
            if ("Charlie4"==workFlow)
            {
                payload.video.workflowData.frames.forEach { frame: Frame ->

                    if (frame.tags.isEmpty()) {
                        // String.replace swaps every occurrence of these digits in the text, not
                        // only this frame's timestamp field.
                        processedJson = processedJson.replace(frame.timestamp.toString(), serverTimestamp.toString())
                    } else if ( "DARKENED"==frame.tags.getOrNull(0)) {
                        // With a server time of 5000, a DARKENED frame gets 6000 and a BRIGHTENED
                        // frame gets 7000.
                        val newTimestamp = TimeUnit.SECONDS.toMillis(1) + serverTimestamp
                        processedJson = processedJson.replace(frame.timestamp.toString(), newTimestamp.toString())
                    }
                    else if ("BRIGHTENED"==frame.tags.getOrNull(0))
                    {
                        val newTimestamp = TimeUnit.SECONDS.toMillis(2) + serverTimestamp
                        processedJson = processedJson.replace(frame.timestamp.toString(), newTimestamp.toString())
                    }
                }
            }
            processedJson
        } catch (e: Exception) {
            // Returns any replacements made before the failure, or the input unchanged if parsing
            // failed.
            processedJson
        }
    }
}

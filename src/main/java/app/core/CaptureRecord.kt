/*
 * Describes one captured entry: key, type, value, workflow and capture time as nullable strings,
 * plus an optional VideoInfo read from the JSON key "metrics".
 */
package app.core

import com.google.gson.annotations.SerializedName

data class CaptureRecord(
        @SerializedName("key") val key: String?,
        @SerializedName("type") val type: String?,
        @SerializedName("value") val value: String?,
        @SerializedName("workflow") val workflow: String?,
        @SerializedName("capturedOn") val capturedOn: String?,
        @SerializedName("metrics") val metrics: VideoInfo?
)

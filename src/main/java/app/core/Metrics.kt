/*
 * Keeps video as a raw Gson JsonElement, left unparsed here.
 */
package app.core

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class Metrics(
    @SerializedName("video")
    val video: JsonElement?
)

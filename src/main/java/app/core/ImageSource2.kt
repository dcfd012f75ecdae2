/*
 * Wraps one image string, serialized under the JSON key VISIBLE_FRONTAL.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class ImageSource2(
        @SerializedName("VISIBLE_FRONTAL") val source: String
)

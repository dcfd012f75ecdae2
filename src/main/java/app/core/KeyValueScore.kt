package app.core

import com.google.gson.annotations.SerializedName

/**
 * A key-value pair with an optional score.
 */
data class KeyValueScore(
    @SerializedName("key") val key: String?,
    @SerializedName("value") val value: String?,
    @SerializedName("score") val score: Double? = null,
)

/*
 * Gson-mapped record pairing a nullable key and value with an optional score.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class KeyValueScore2(
    @SerializedName("key")
    val key: String?,
    @SerializedName("value")
    val value: String?,
    @SerializedName("score")
    val score: Double? = null
)

/*
 * Pairs a required string key with an optional value for Gson.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class KeyValue(
        @SerializedName("key") val key: String,
        @SerializedName("value") val value: String?
)

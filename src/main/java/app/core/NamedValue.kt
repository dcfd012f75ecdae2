/*
 * Pairs a key and a value, both nullable, which Gson fills from JSON.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class NamedValue(
        @SerializedName("key") val key: String?,
        @SerializedName("value") val value: String?
)

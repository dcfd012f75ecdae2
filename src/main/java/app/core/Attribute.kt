/*
 * Key with optional value; Gson leaves value null when absent.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class Attribute(
    @SerializedName("key")
    val key: String,
    @SerializedName("value")
    val value: String?
)

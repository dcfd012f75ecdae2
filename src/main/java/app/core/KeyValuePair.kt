/*
 * Gson reads the JSON "key" and "value" into two nullable integer codes.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class KeyValuePair (
    @SerializedName("key")
    val keyCode: Int?,
    @SerializedName("value")
    val valueCode: Int?
)

package app.core

import com.google.gson.annotations.SerializedName

/* key and value pair */
data class KeyValue2 (

        @SerializedName("key")
        val key  : String?,

        @SerializedName("value")
        val value : String?
)

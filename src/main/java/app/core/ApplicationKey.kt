/*
 * Gson-mapped pair of an application UID and its key, both nullable.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class ApplicationKey(
    @SerializedName("applicationUID")
    var applicationUid: String? = null,

    @SerializedName("key")
    var key: String? = null
)

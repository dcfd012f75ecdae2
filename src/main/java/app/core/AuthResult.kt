/*
 * Holds one named authentication result that Gson reads from JSON.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class AuthResult(

    @SerializedName("name") val name: String?,
    @SerializedName("result") val result: String?
)

/*
 * Pairs a nullable name with a nullable result, mapped to JSON fields by Gson.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class NamedResult(
        @SerializedName("name")
        val name: String?,

        @SerializedName("result")
        val result: String?
)

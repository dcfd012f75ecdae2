/*
 * Gson error payload with a nullable numeric code and description, carried by ComparisonResult.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class ErrorInfo(
        @SerializedName("code") var code: Int?,
        @SerializedName("description") var description: String?
)

/*
 * Carries a nullable success flag and error message mapped by Gson, so callers must handle an
 * absent flag apart from false.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class OperationResult(
    @SerializedName("success")
    val success: Boolean?,
    @SerializedName("errorMessage")
    val errorMessage: String?
) : Entity {
    override fun toString() = "OperationResult(success=${success}, errorMessage=${errorMessage})"
}

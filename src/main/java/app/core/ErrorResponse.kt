/*
 * Gson-mapped error payload with a nullable numeric code and description, compared and hashed by
 * both fields.
 */
package app.core

import com.google.gson.annotations.SerializedName

class ErrorResponse {

    @SerializedName("code")
    val code: Int? = null

    @SerializedName("description")
    val description: String? = null

    override fun toString(): String {
        return "ErrorResponse(code=$code, description=$description)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ErrorResponse

        if (code != other.code) return false
        if (description != other.description) return false

        return true
    }

    override fun hashCode(): Int {
        // The Int code is its own hash, and a null code counts as 0. A null code and a code of 0
        // with the same description therefore hash alike but are still unequal.
        var result = code ?: 0
        result = 31 * result + (description?.hashCode() ?: 0)
        return result
    }

}

/*
 * Gson maps this score record by the fixed SerializedName keys, so renaming a property keeps the
 * JSON format.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class BiometricScore(
    @SerializedName("score") val score: Float?,
    @SerializedName("percentage") val percentage: Float?,
    @SerializedName("code") val code: Int?,
    @SerializedName("description") val description: String?
) {
    override fun toString() = "BiometricScore(score=$score, percentage=$percentage, code=$code, description=$description)"
}

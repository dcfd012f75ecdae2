/*
 * Holds a score, percentage, code and description read by Gson; any field may be null.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class ScoreResult(
    @SerializedName("score") val score: Float?,
    @SerializedName("percentage") val percentage: Float?,
    @SerializedName("code") val code: Int?,
    @SerializedName("description") val description: String?)

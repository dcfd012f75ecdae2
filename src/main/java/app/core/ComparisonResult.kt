/*
 * Gson result of InsightApi.compare, with a nullable score, percentage score and error, marked
 * Persistable.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class ComparisonResult(
        @SerializedName("score") var score: Float?,
        @SerializedName("score_percent") var scorePercent : Float?,
        @SerializedName("error") var error: ErrorInfo?
) : Persistable

/*
 * Response to a face comparison, read by Gson from the annotated JSON keys.
 */
package aero.sita.android.bsh.common.model

import com.google.gson.annotations.SerializedName

import app.core.ErrorInfo as CompareError

/**
 * Every field is nullable, so a missing key leaves it null and callers must check each one.
 */
data class CompareResponse(
    @SerializedName("score") val score: Float?,

    @SerializedName("score_percent") val score_percent: Float?,

    @SerializedName("error") val error: CompareError?,

    @SerializedName("result") val result: String?,

    @SerializedName("sourceThresholds") val sourceThresholds: List<SourceThreshold>?
)

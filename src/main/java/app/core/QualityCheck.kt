package app.core

import com.google.gson.annotations.SerializedName

/**
 * Both values stay raw integers, and each is null when its key is absent.
 */
data class QualityCheck(
   @SerializedName("type") val type: Int?, // The type of quality check.
    @SerializedName("result") val result: Int? // The quality check evaluation result.
)

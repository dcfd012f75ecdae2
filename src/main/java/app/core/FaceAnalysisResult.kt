/*
 * Holds one analysis outcome built by `AnalyzeFragment`, which Gson serialises into the record's
 * status. The explicit keys keep the JSON stable if properties are renamed.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class FaceAnalysisResult(
    @SerializedName("image") val image: String,
    @SerializedName("score") val score: String?,
    @SerializedName("scoreFrr") val scoreFrr: Double?,
    @SerializedName("isCompliant") val isCompliant: Boolean?,
    @SerializedName("faceMetrics") val faceMetrics: String?,
    @SerializedName("workflow") val workflow: String?,
    @SerializedName("decision") val decision: String?,
    @SerializedName("serverPackage") val serverPackage: String?
)

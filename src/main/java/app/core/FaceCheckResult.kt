/*
 * Carries one face check response read by Gson, in which only the image is required and every
 * other field may be null. Equality and hashing cover all seven fields. The companion's
 * isFinalVerdict tells whether a decision string is one of two final outcomes, without needing an
 * instance.
 */
package app.core

import com.google.gson.annotations.SerializedName

class FaceCheckResult(
    @JvmField
    @SerializedName("image")
    val image: String,
    @JvmField
    @SerializedName("score")
    val score: String?,
    @JvmField
    @SerializedName("scoreFrr")
    val scoreFrr: Double?,
    @JvmField
    @SerializedName("isCompliant")
    val isCompliant: Boolean?,
    @JvmField
    @SerializedName("faceMetrics")
    val faceMetrics: String?,
    @JvmField
    @SerializedName("workflow")
    val workflow: String?,
    @JvmField
    @SerializedName("decision")
    val decision: String?
) {
    companion object {
        @JvmStatic
        fun isFinalVerdict(decision: String?): Boolean {
            return when (decision) {
                "LIVE", "SPOOF" -> true
                else -> false
            }
        }
    }

    override fun toString(): String {
        return "FaceCheckResult(image=$image, score=$score, scoreFrr=$scoreFrr, isCompliant=$isCompliant, faceMetrics=$faceMetrics, workflow=$workflow, decision=$decision)"
    }

    override fun hashCode(): Int {
        var result = image.hashCode()
        result = 31 * result + (score?.hashCode() ?: 0)
        result = 31 * result + (scoreFrr?.hashCode() ?: 0)
        result = 31 * result + (isCompliant?.hashCode() ?: 0)
        result = 31 * result + (faceMetrics?.hashCode() ?: 0)
        result = 31 * result + (workflow?.hashCode() ?: 0)
        result = 31 * result + (decision?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FaceCheckResult) return false
        // The nullable Double scoreFrr is compared through equals, so two NaN values count as
        // equal, which keeps equals consistent with its hashCode.
        return image == other.image && score == other.score && scoreFrr == other.scoreFrr && isCompliant == other.isCompliant && faceMetrics == other.faceMetrics && workflow == other.workflow && decision == other.decision
    }
}

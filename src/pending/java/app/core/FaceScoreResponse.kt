/*
 * Gson-mapped face score reply that implements SessionCallback. It carries a raw score, a
 * percentage score and an optional ErrorResponse. All three fields are nullable and drive
 * equality, hash and the fh-labelled string form.
 */
package app.core

import com.google.gson.annotations.SerializedName

class FaceScoreResponse: SessionCallback {

    @SerializedName("score")
    val score: Float ?= null

    @SerializedName("score_percent")
    val scorePercent:Float ? = null

    @SerializedName("error")
    val error:ErrorResponse? = null

    override fun toString(): String {
        return "fh(score=$score, score_percent=$scorePercent, error=$error)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FaceScoreResponse

        if (score != other.score) return false
        if (scorePercent != other.scorePercent) return false
        if (error != other.error) return false

        return true
    }

    override fun hashCode(): Int {
        // Each Float hashes from its bit pattern and a null field adds 0, combined with the
        // multiplier 31.
        var result = score?.hashCode() ?: 0
        result = 31 * result + (scorePercent?.hashCode() ?: 0)
        result = 31 * result + (error?.hashCode() ?: 0)
        return result
    }
}

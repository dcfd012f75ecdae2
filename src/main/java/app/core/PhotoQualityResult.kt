/*
 * Gson-mapped photo quality result holding one string read from the VISIBLE_FRONTAL key. Equality
 * and hash follow that value alone.
 */
package app.core

import com.google.gson.annotations.SerializedName

class PhotoQualityResult {

    @SerializedName("VISIBLE_FRONTAL")
    val visibleFrontal: String? = null

    override fun toString(): String {
        return "PhotoQualityResult(visibleFrontal=$visibleFrontal)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PhotoQualityResult

        if (visibleFrontal != other.visibleFrontal) return false

        return true
    }

    override fun hashCode(): Int {
        // A null value hashes to 0, which fits equals treating two nulls as equal.
        return visibleFrontal?.hashCode() ?: 0
    }
}

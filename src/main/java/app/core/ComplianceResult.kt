/*
 * Holds one compliance check result, with field names fixed for Gson, and gives it value
 * semantics, so equality and hashing both cover all four fields.
 */
package app.core

import com.google.gson.annotations.SerializedName

class ComplianceResult {
    @JvmField
    @SerializedName("name")
    var name: String? = null

    @JvmField
    @SerializedName("score")
    var score = 0.0

    @JvmField
    @SerializedName("category")
    var category: String? = null

    @JvmField
    @SerializedName("complianceStatus")
    var complianceStatus: String? = null
    override fun toString(): String {
        return "ComplianceResult(name=" + name + ", score=" + score + ", category=" + category + ", complianceStatus=" + complianceStatus + ")"
    }

    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        // Hashes the double through its bit pattern, folding the high 32 bits into the low ones,
        // so the hash agrees with the Double.compare test in equals.
        val temp = java.lang.Double.doubleToLongBits(score)
        result = 31 * result + (temp xor (temp ushr 32)).toInt()
        result = 31 * result + (category?.hashCode() ?: 0)
        result = 31 * result + (complianceStatus?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ComplianceResult) return false
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // the bit-based hash above.
        return name == other.name && java.lang.Double.compare(score, other.score) == 0 && category == other.category && complianceStatus == other.complianceStatus
    }
}

/*
 * Gson-mapped age band, read from the JSON keys min, max and threshold, carrying the threshold for
 * ages in that band. Equality and hashing cover all three fields, so equal bands hash alike.
 */
package app.core

import com.google.gson.annotations.SerializedName

class AgeThreshold(
    @SerializedName("min") val minAge: Int,
    @SerializedName("max") val maxAge: Int,
    @SerializedName("threshold") val threshold: Double
) {
    override fun toString(): String {
        return "AgeThreshold(minAge=" + this.minAge + ", maxAge=" + this.maxAge + ", threshold=" + this.threshold + ')'
    }

    override fun hashCode(): Int {
        return ((this.minAge.hashCode() * 31) + this.maxAge.hashCode()) * 31 + this.threshold.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (!(other is AgeThreshold)) {
            return false
        }
        if (this.minAge != other.minAge) {
            return false
        }
        if (this.maxAge != other.maxAge) {
            return false
        }
        // compareTo rather than == makes NaN equal to NaN and 0.0 differ from -0.0, which matches
        // Double.hashCode above.
        return this.threshold.compareTo(other.threshold)==0
    }
}

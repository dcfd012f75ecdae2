/*
 * Entity wrapping an optional VisaCheckResult read from the visaStatus JSON key. Equality, hash
 * and string form delegate to that result, and a null result hashes to 0.
 */
package app.core

import com.google.gson.annotations.SerializedName

class VisaStatusHolder: Entity {

    @SerializedName("visaStatus")
    val visaStatus: VisaCheckResult? = null

    override fun toString(): String {
        return "VisaStatusHolder(visaStatus=$visaStatus)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as VisaStatusHolder

        if (visaStatus != other.visaStatus) return false

        return true
    }

    override fun hashCode(): Int {
        return visaStatus?.hashCode() ?: 0
    }

}

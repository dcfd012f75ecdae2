/*
 * Holds a verification's number, status and expiry date, mapped by Gson, with "verificationNo"
 * read into verificationNumber. All fields may be null, and equals and hashCode compare them by
 * value.
 */
package app.core

import com.google.gson.annotations.SerializedName

class VerificationStatus(
    @SerializedName("verificationNo") val verificationNumber: String?,
    @SerializedName("status") val status: String?,
    @SerializedName("expiryDate") val expiryDate: String?
) {
    override fun toString(): String {
        return "VerificationStatus(verificationNumber=" + this.verificationNumber + ", status=" + this.status + ", expiryDate=" + this.expiryDate + ")"
    }

    override fun hashCode(): Int {
        // Each null field adds 0, so an instance with all three fields null hashes to 0.
        return ((((if (this.verificationNumber != null) this.verificationNumber.hashCode() else 0) * 31) + if (this.status != null) this.status.hashCode() else 0) * 31) + if (this.expiryDate != null) this.expiryDate.hashCode() else 0
    }

    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            if (other is VerificationStatus) {
                if (!(this.verificationNumber == other.verificationNumber && this.status == other.status && this.expiryDate == other.expiryDate)
                ) {
                    return false
                }
            } else {
                return false
            }
        }
        return true
    }
}

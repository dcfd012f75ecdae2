/*
 * Holds one payment's method, transaction id, payment time and a list of extra named values,
 * mapped by Gson. equals and hashCode compare all four fields by value.
 */
package app.core

import com.google.gson.annotations.SerializedName

class Payment2(
    @SerializedName("method") val method: String,
    @SerializedName("transactionId") val transactionId: String,
    @SerializedName("paidOn") val paidOn: String,
    @SerializedName("additionalData") val additionalData: List<NamedValue>
) {
    override fun toString(): String {
        return "Payment2(method=" + this.method + ", transactionId=" + this.transactionId + ", paidOn=" + this.paidOn + ", additionalData=" + this.additionalData + ")"
    }

    override fun hashCode(): Int {
        // All four fields are non-null, so none are guarded. The list hash depends on the order of
        // its elements.
        return ((((this.method.hashCode() * 31) + this.transactionId.hashCode()) * 31) + this.paidOn.hashCode()) * 31 + this.additionalData.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            if (other is Payment2) {
                if (!(this.method == other.method && this.transactionId == other.transactionId && this.paidOn == other.paidOn && this.additionalData == other.additionalData)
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

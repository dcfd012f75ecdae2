/*
 * Holds one application as Gson maps it from the JSON keys named in the annotations: the
 * submission time, plus an optional contact, address, address text and payment. equals and
 * hashCode compare all five fields by value.
 */
package app.core

import com.google.gson.annotations.SerializedName

class Application3(
    @SerializedName("submittedOn") val submittedOn: String,
    @SerializedName("contactPerson") val contactPerson: NamedPhone?,
    @SerializedName("address") val address: PostalAddress?,
    @SerializedName("addressText") val addressText: String?,
    @SerializedName("payment") val payment: Payment2?
) {
    override fun toString(): String {
        return "Application3(submittedOn=" + this.submittedOn + ", contactPerson=" + this.contactPerson + ", address=" + this.address + ", addressText=" + this.addressText + ", payment=" + this.payment + ")"
    }

    override fun hashCode(): Int {
        // submittedOn is non-null, so it seeds the hash directly, and each null optional field
        // adds 0. If all four optional fields are null, the result is submittedOn.hashCode()
        // multiplied by 31 four times.
        return (((((((this.submittedOn.hashCode() * 31) + if (this.contactPerson != null) this.contactPerson.hashCode() else 0) * 31) + if (this.address != null) this.address.hashCode() else 0) * 31) + if (this.addressText != null) this.addressText.hashCode() else 0) * 31) + if (this.payment != null) this.payment.hashCode() else 0
    }

    /**
     * contactPerson, address and payment are compared through their own equals, so whether two
     * applications are equal depends on how those types define equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            if (other is Application3) {
                if (!(this.submittedOn == other.submittedOn && this.contactPerson == other.contactPerson && this.address == other.address && this.addressText == other.addressText && this.payment == other.payment)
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

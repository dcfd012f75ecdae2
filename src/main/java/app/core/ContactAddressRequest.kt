/*
 * Wraps a single non-null contact address under the Gson key contactAddress.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class ContactAddressRequest(
    @SerializedName("contactAddress")
    val contactAddress: String
) {
    override fun toString() = "fw(contactAddress=${contactAddress})"
}

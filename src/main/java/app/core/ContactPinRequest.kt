/*
 * Gson-mapped request body that pairs a contact address with a PIN.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class ContactPinRequest(
    @SerializedName("contactAddress")
    val contactAddress: String,
    @SerializedName("pin")
    val pin: String
)

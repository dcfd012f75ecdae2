/*
 * Bundles a contact name, a PhoneNumber and an email address, which Gson maps from the JSON keys
 * shown.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class ContactDetails (
        @SerializedName("name") val contactName: String,
        @SerializedName("phone") val phone: PhoneNumber,
        @SerializedName("emailAddress") val emailAddress: String
)

/*
 * Pairs a contact name with a PhoneNumber under JSON keys name and phone.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class NamedPhone (
        @SerializedName("name") val contactName: String,
        @SerializedName("phone") val phone: PhoneNumber
)

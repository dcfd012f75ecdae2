/*
 * A contact's name paired with a PhoneNumber; both are non-null.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class ContactPerson(
    @SerializedName("name")
    val name: String,
    @SerializedName("phone")
    val phone: PhoneNumber
)

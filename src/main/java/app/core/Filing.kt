/*
 * submittedOn is the only non-null property; contact person, postal address, address text and
 * payment may each be null.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class Filing(
    @SerializedName("submittedOn")
    val submittedOn: String,
    @SerializedName("contactPerson")
    val contactPerson: ContactPerson?,
    @SerializedName("address")
    val address: PostalAddress?,
    @SerializedName("addressText")
    val addressText: String?,
    @SerializedName("payment")
    val payment: Payment?
)

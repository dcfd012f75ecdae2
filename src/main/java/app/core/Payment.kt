/*
 * Describes one payment that Gson reads. The JSON names "method", "transactionId", "paidOn" and
 * "additionalData" map onto these fields.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class Payment (
    @SerializedName("method")
    val paymentMethod: PaymentMethod2,
    @SerializedName("transactionId")
    val transactionId : String,
    @SerializedName("paidOn")
    val paidOn: Long,
    @SerializedName("additionalData")
    val additionalData: List<NamedValue>
)

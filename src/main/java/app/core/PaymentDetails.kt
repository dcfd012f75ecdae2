package app.core

import com.google.gson.annotations.SerializedName

/* details of payment */
data class PaymentDetails (

        @SerializedName("method")
        val method  : PaymentMethod2,

        @SerializedName("transactionId")
        val transactionId  : String,

        @SerializedName("paidOn")
        val paidOn : Long,

        @SerializedName("additionalData")
        val additionalData : List<KeyValue2>
)

/*
 * Holds a transaction id together with the status string reported for it.
 */
package com.stripe.android.stripe3ds2.transaction

data class CompletionEvent(
    val sdkTransactionId: String,
    val transactionStatus: String
)

/*
 * Pairs a Stripe payment intent result with optional id and description.
 */
package app.core

import com.stripe.android.PaymentIntentResult

data class PaymentOutcome(
    val paymentResult: PaymentIntentResult?,
    val intentId: String? = null,
    val description: String? = null
)

/*
 * Bundles a Stripe payment intent result with an optional client secret and error message, and all
 * three may be null.
 */
package app.core

import com.stripe.android.PaymentIntentResult

data class PaymentResultHolder(
    val result: PaymentIntentResult?,
    val clientSecret: String? = null,
    val errorMessage: String? = null
) {
    /**
     * Joins the three fields with empty separators, so a null field prints as the text null.
     */
    override fun toString(): String =
        StringBuilder("").append(result).append("").append(clientSecret).append("").append(errorMessage).append("")
            .toString()
}

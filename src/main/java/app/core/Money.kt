/*
 * Holds an amount in minor units, e.g. 1234 with USD displays as "$12.34 USD".
 */
package app.core

import java.io.Serializable

data class Money(
        val currency: String,
        val amount: Int
) : Serializable {

    val formattedAmount: String
        get() = String.format("%.2f", amount / 100.0)

    val displayPrice: String
        get() = "$" + formattedAmount + " " + currency
}

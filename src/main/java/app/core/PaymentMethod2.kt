/*
 * Lists two payment methods: card and Google Pay.
 */
package app.core

enum class PaymentMethod2{
    CARD,
    GOOGLE_PAY,
}

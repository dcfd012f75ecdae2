/*
 * Declares a sealed rule family with one variant that carries an expiry span in milliseconds.
 */
package app.core

sealed class MillisExpiryRules: Rule {

    data class ExpiryRule(val milliSecond: Long) : MillisExpiryRules()
}

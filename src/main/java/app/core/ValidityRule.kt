/*
 * Rule variants for validity; ExpiryRule carries a single millisecond count.
 */
package app.core

sealed class ValidityRule : Rule {
    data class ExpiryRule(
        val milliSecond: Long
    ) : ValidityRule()
}

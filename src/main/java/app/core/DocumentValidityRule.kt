package app.core

/**
 * Rule applied to documents to control which ones are acceptable.
 */
sealed class DocumentValidityRule : Rule {

    /**
     * An empty companion lets extension functions be declared on DocumentValidityRule.Companion.
     */
    companion object;

    /**
     * Rule on document expiry.
     *
     * @param milliSecond Time span in milliseconds.
     */
    data class ExpiryRule(val milliSecond: Long) : DocumentValidityRule()
}

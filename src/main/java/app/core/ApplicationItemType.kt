/*
 * Enumerates list row kinds: one header plus four application progress states.
 */
package app.core

enum class ApplicationItemType {
    ITEM_HEADER, ITEM_INCOMPLETE, ITEM_PENDING_PAYMENT, ITEM_PENDING_SUBMISSION, ITEM_SUBMITTED
}

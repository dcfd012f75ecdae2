/*
 * Lists the application stages. Declaration order differs from pageNumber, so sort by pageNumber
 * rather than ordinal to get page order.
 */
package app.core

enum class ApplicationStage(val pageNumber: Int) {
    ETA_AND_LOCATION(1),
    CONVICTION(3),
    INTENDED_ADDRESS(5),
    REVIEW_APPLICATION(6),
    PAYMENT(7),
    SUBMISSION(8),
    TEMPORARY_DECLARATION(2),
    DOMESTIC_VIOLENCE(4)
}

/*
 * Names the kinds of application step that Application2.type can hold.
 */
package app.core

enum class ApplicationType {
    ETA_AND_LOCATION, CONVICTION, INTENDED_ADDRESS, REVIEW_APPLICATION, PAYMENT, SUBMISSION, TEMPORARY_DECLARATION, DOMESTIC_VIOLENCE
}

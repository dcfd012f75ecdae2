/*
 * Defines eight step constants; their ordinals follow declaration order, starting at
 * ETA_AND_LOCATION.
 */
package aero.sita.android.tam.data.entity

enum class Steps {
    ETA_AND_LOCATION,
    CONVICTION,
    INTENDED_ADDRESS,
    REVIEW_APPLICATION,
    PAYMENT,
    SUBMISSION,
    TEMPORARY_DECLARATION,
    DOMESTIC_VIOLENCE
}

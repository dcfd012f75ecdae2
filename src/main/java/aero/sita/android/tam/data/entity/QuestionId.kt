/*
 * Defines eight enum constants, in declaration order, with no attached data or behavior.
 */
package aero.sita.android.tam.data.entity

enum class QuestionId {
    ETA_TYPE,
    IS_APPLICANT,
    LOCATION,
    CRIMINAL,
    ADDRESS,
    TEMP_VISA,
    DV_CONVICTION,
    DV_ORDER
}

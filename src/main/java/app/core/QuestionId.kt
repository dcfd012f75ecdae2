/*
 * Lists the questions that a Question can answer.
 */
package app.core

enum class QuestionId {
    ETA_TYPE, IS_APPLICANT, LOCATION, CRIMINAL, ADDRESS, TEMP_VISA, DV_CONVICTION, DV_ORDER
}

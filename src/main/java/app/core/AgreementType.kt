/*
 * Maps each agreement kind to the numeric id that NoticeStore.findNotice compares with notice ids.
 */
package app.core

enum class AgreementType(val id: Int) {
    APP_USE_CONDITION(77),
    INFORMATION_AGREEMENT(88)
}

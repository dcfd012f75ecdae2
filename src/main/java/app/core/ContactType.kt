/*
 * Contact kinds, where order gives a row's place in ContactView, lowest first.
 */
package app.core

enum class ContactType(val order: Int) {
    ADDRESS(0),
    MOBILE_PHONE(1),
    HOME_PHONE(2),
    OFFICE_HOME(3),
    EMAIL(4)
}

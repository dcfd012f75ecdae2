package app.core

/**
 * One row of the application list: a section header or an application.
 */
interface Item {
    val type: ApplicationItemType
}

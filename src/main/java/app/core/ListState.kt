/*
 * Two display states the list screen switches its layout between.
 */
package app.core

enum class ListState {
    EMPTY,
    CONTENT,
}

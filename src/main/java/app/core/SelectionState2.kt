/*
 * Lists three selection states; their declaration order gives FIRST ordinal 0, SECOND 1 and
 * UNSELECTED 2.
 */
package app.core

enum class SelectionState2 {
    FIRST,
    SECOND,
    UNSELECTED,
}

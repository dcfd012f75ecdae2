/*
 * Callback interface with one method that takes a value of type T, so a lambda can stand in for
 * it.
 */
package app.core

fun interface Consumer<T> {
    fun accept(value: T)
}

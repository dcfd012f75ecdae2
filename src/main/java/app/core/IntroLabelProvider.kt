/*
 * Single-method interface, so a lambda returning the label text can implement it.
 */
package app.core

fun interface IntroLabelProvider {
    fun getLabel(): String
}

/*
 * Pairs a label with its content, plus a highlight flag that starts off.
 */
package app.core

data class ContactItem(val label: String, val content: String, var highlighted: Boolean = false)

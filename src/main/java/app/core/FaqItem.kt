/*
 * One FAQ entry, with itemId identifying it in diffs and expanded as a mutable flag.
 */
package app.core

data class FaqItem(val itemId: Int, val text: String, val detail: LinkItem? = null, var expanded: Boolean = false)

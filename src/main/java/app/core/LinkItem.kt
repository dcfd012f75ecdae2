/*
 * Holds a fixed label with an optional, changeable description and URL.
 */
package app.core

data class LinkItem(val label: String, var description: String? = null, var url: String? = null)

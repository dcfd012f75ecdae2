/*
 * Wraps a list of place suggestions, which is empty by default.
 */
package app.core

data class ItemList(val items: List<PlaceSuggestion> = listOf()) {
    override fun toString(): String = "ItemList(items=$items)"
}

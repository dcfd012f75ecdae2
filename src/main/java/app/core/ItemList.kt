package app.core

data class ItemList(val items: List<PlaceSuggestion> = listOf()) {
    /**
     * Prints the list under a short label, not the property name.
     */
    override fun toString(): String = "bE(c=$items)"
}

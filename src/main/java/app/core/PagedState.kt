/*
 * Tracks paged items; complete only when non-empty and all totalCount items are loaded.
 */
package app.core

data class PagedState(
    val items: List<ItemRecord> = emptyList(),
    var totalCount: Int = 0,
    var currentPage: Int = 0
) {
    val isComplete: Boolean
        get() = items.isNotEmpty() && items.size == totalCount
}

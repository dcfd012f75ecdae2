package app.core

/**
 * Filters the application rows by the selected and included ids, as combineThree's combiner.
 */
interface FilterFunction : (List<ItemRecord>, Set<Long>, List<Long>) -> List<ItemRecord> {
    fun filter(items: List<ItemRecord>, selectedIds: Set<Long>, includedIds: List<Long>): List<ItemRecord>

    override fun invoke(items: List<ItemRecord>, selectedIds: Set<Long>, includedIds: List<Long>) = filter(items, selectedIds, includedIds)
}

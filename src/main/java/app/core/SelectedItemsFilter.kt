/*
 * Keeps, in input order, items whose submission id is in includedIds but not in selectedIds; ids
 * 1, 2 and 3 with selected {2} and included [1, 2] give item 1.
 */
package app.core

object SelectedItemsFilter : FilterFunction {

    override fun filter(
        items: List<ItemRecord>,
        selectedIds: Set<Long>,
        includedIds: List<Long>
    ): List<ItemRecord> {
        val result = mutableListOf<ItemRecord>()

        for (item in items) {
            val isSelected = selectedIds.contains(item.submission.id)
            val isIncluded = includedIds.contains(item.submission.id)

            if (!isSelected && isIncluded) {
                result.add(item)
            }
        }

        return result
    }
}

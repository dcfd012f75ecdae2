/*
 * Keeps, in input order, items whose submission id is in neither selectedIds nor includedIds; ids
 * 1, 2 and 3 with selected {2} and included [1] give item 3.
 */
package app.core

object UnselectedItemsFilter : FilterFunction {

    override fun filter(
        list: List<ItemRecord>,
        selectedIds: Set<Long>,
        includedIds: List<Long>
    ): List<ItemRecord> {
        val output = mutableListOf<ItemRecord>()

        for (item in list) {
            val isSelected = selectedIds.contains(item.submission.id)
            val isIncluded = includedIds.contains(item.submission.id)

            if (!isSelected && !isIncluded) {
                output.add(item)
            }
        }

        return output
    }
}

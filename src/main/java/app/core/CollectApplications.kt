/*
 * Builds the item records for travellers whose submission id appears in idList, merging the output
 * of two converter paths into one list with a single entry per id.
 */
package app.core

class CollectApplications(
    private val manager: SubmissionManager,
    private val idList: List<Long>
) : Function1<List<TravellerRecord>, List<ItemRecord>> {
    override fun invoke(travellers: List<TravellerRecord>): List<ItemRecord> {
        // A LinkedHashMap keeps the order in which each id was first added; a later put for the
        // same id replaces the value but keeps its position.
        val legacyMapping = LinkedHashMap<Long, ItemRecord>()
        val legacyDrafts = SubmissionManager.filterByIds(manager, travellers, idList)
        for (currentItem in legacyDrafts) {
            val itemId = currentItem.submission.id
            legacyMapping[itemId] = currentItem
        }
        // This path runs second, so its record wins for any id both paths produce; for example, id
        // 5 from both paths yields one entry holding this record.
        val allDrafts = manager.mapper.toRecords(travellers).filter {
            it.submission.id in idList
        }
        for (currentItem in allDrafts) {
            val itemId = currentItem.submission.id
            legacyMapping[itemId] = currentItem
        }
        val result = legacyMapping.values.toList()

        return result
    }
}

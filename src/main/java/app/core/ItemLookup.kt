/*
 * Finds one contact entry by id inside the traveller record for a given application id, running
 * the query on TaskExecutor's executor.
 */
package app.core

object ItemLookup {
    /**
     * Retrieve item details by record ID and item ID
     */
    fun getItemByKey(
        recordId: Long,
        itemId: Long
    ): SingleEventLiveData<PersonDetails3> {
        val result =
            SingleEventLiveData<PersonDetails3>()

        // Posts null both when no contact has the id and when the lookup throws, so observers
        // cannot tell these cases apart.
        TaskExecutor.executor.execute {
            try {
                result.postValue(
                    DatabaseHolder.getDatabase()
                        .travellerDao
                        .findByApplicationId(recordId).contactDetails
                        .firstOrNull {
                            it.id == itemId
                        })
            } catch (e: java.lang.Exception) {
                result.postValue(null)
            }
        }

        return result
    }
}

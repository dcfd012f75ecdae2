/*
 * Inserts and deletes TravellerDetails rows on TaskExecutor's executor. Each call returns a new
 * SingleLiveEvent that receives, through cJ, the Long from insert or a Boolean delete outcome.
 */
package app.core

object ResidenceRepo {

    fun insertResidence(container:TravellerDetails): SingleLiveEvent<Long> {
        val liveEvent = SingleLiveEvent<Long>()
        TaskExecutor.getExecutor().execute { liveEvent.cJ(DatabaseHolder.getDatabase().travellerDetailsDao().insert(container)) }
        return liveEvent
    }

    fun deleteResidence(container: TravellerDetails): SingleLiveEvent<Boolean> {
        val liveEvent = SingleLiveEvent<Boolean>()
        TaskExecutor.getExecutor().execute {
            try {
                // false is passed only when delete throws; otherwise true follows.
                DatabaseHolder.getDatabase().travellerDetailsDao().delete(container)
                liveEvent.cJ(true)
            } catch (e: Exception) { liveEvent.cJ(false) }
        }
        return liveEvent
    }
}

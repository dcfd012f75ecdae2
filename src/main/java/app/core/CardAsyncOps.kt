/*
 * Runs the Note insert, update and delete on TaskExecutor's executor. Each call returns a fresh
 * SingleEventLiveData at once, before the work has run. Outcomes arrive later through postValue,
 * and a failure becomes -1 or false instead of an exception. Deleting a card first removes rows
 * keyed by the card's id from six other DAOs, and only then deletes the Note itself.
 */
package app.core

object CardAsyncOps {

    /**
     * Posts the id returned by insert, or -1 when insert throws on the executor.
     */
    fun insertCard(card: Note): SingleEventLiveData<Long> {
        val result = SingleEventLiveData<Long>()

        TaskExecutor.executor.execute {
            try {
                result.postValue(
                    DatabaseHolder.getDatabase().settingsDao.insert(card)
                )
            } catch (e: java.lang.Exception) {
                result.postValue(-1L)
            }
        }

        return result
    }

    /**
     * A true result only means update returned without throwing, not that a row matched.
     */
    fun updateCard(card: Note): SingleEventLiveData<Boolean> {
        val result = SingleEventLiveData<Boolean>()

        TaskExecutor.executor.execute {
            try {
                DatabaseHolder.getDatabase().settingsDao.update(card)
                result.postValue(true)
            } catch (e: java.lang.Exception) {
                result.postValue(false)
            }
        }

        return result
    }

    fun deleteCard(card: Note): SingleEventLiveData<Boolean> {
        val result = SingleEventLiveData<Boolean>()

        TaskExecutor.executor.execute {
            try {
                // The dependent rows go first and the Note last. The steps are separate calls, so
                // an exception partway through posts false after the earlier deletes have already
                // run.
                DatabaseHolder.getDatabase().apply {
                    resultDao.deleteById(card.id)
                    scanDao.deleteById(card.id)
                    imageDao.deleteById(card.id)
                    passportDao.deleteByKey(card.id)
                    travellerDao.deleteByTravellerId(card.id)
                    entityDao.deleteByTravellerId(card.id)
                    settingsDao.delete(card)
                }

                result.postValue(true)
            } catch (e: java.lang.Exception) {
                result.postValue(false)
            }
        }

        return result
    }
}

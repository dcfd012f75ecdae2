/*
 * Runs image DAO inserts and deletes on TaskExecutor.executor and returns a SingleEventLiveData at
 * once, before the work has run. The outcome is posted to it later from the executor thread, so
 * callers must observe the returned object instead of reading it right away.
 */
package app.core

/**
 * Non-blocking database interface.
 */
object AsyncDatabase {
    fun insertAsync(photo: PersonalInfo): SingleEventLiveData<Long> {
        val result = SingleEventLiveData<Long>()
        // Posts -1 on any exception, the new row id once insert returns.
        TaskExecutor.executor.execute {
            try {
                val rowId = DatabaseHolder.getDatabase().imageDao.insert(photo)
                result.postValue(rowId)
            } catch (ex: Exception) {
                result.postValue(-1L)
            }
        }
        return result
    }

    fun deleteAsync(photo: PersonalInfo): SingleEventLiveData<Boolean> {
        val result = SingleEventLiveData<Boolean>()
        // Posts true once delete returns and false if it throws; nothing else is reported.
        TaskExecutor.executor.execute {
            try {
                DatabaseHolder.getDatabase().imageDao.delete(photo)
                result.postValue(true)
            } catch (ex: Exception) {
                result.postValue(false)
            }
        }
        return result
    }
}

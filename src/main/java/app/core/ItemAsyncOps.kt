/*
 * Creates, updates, removes and lists Application2 rows. Writes run on TaskExecutor's executor and
 * report back through single-event LiveData returned before the work runs. Both update paths stamp
 * updatedOn from ServerTimeHolder before writing. Removal deletes the traveller rows tied to the
 * item's id before the item itself. getItems skips the executor and returns the DAO's LiveData
 * directly.
 */
package app.core

import androidx.lifecycle.LiveData

object ItemAsyncOps {
    /**
     * Add item async
     *
     * @param item the Application2 instance to be added
     *
     * @return insert result
     */
    fun insertItem(item: Application2): SingleEventLiveData<Long> {
        val result = SingleEventLiveData<Long>()
        
        TaskExecutor.executor.execute {
            try {
                result.postValue(
                    DatabaseHolder.getDatabase().entityDao.insert(item)
                )
            } catch (e: java.lang.Exception) {
                result.postValue(-1L)
            }
        }
        
        return result
    }

    /**
     * Update item async
     */
    fun updateItem(item: Application2): SingleEventLiveData<Boolean> {
        val result = SingleEventLiveData<Boolean>()

        TaskExecutor.executor.execute {
            try {
                // Uses the time of the server date; when ServerTimeHolder has no date, the stamp
                // becomes 0 instead of the device time.
                item.updatedOn = ServerTimeHolder.getDate()?.time ?: 0L
                DatabaseHolder.getDatabase().entityDao.update(item)
                result.postValue(true)
            } catch (e: java.lang.Exception) {
                result.postValue(false)
            }
        }

        return result
    }

    /**
     * Update items async
     */
    fun updateItems(items: List<Application2>): SingleEventLiveData<Boolean> {
        val result = SingleEventLiveData<Boolean>()

        TaskExecutor.executor.execute {
            try {
                // Each item is stamped and updated in turn, with the server date read again per
                // item. If the third update throws, the first two stay written and false is
                // posted.
                items.map {
                    it.updatedOn = ServerTimeHolder.getDate()?.time ?: 0L
                    DatabaseHolder.getDatabase().entityDao.update(it)
                }

                result.postValue(true)
            } catch (e: java.lang.Exception) {
                result.postValue(false)
            }
        }
        return result
    }

    fun removeItem(item: Application2): SingleEventLiveData<Boolean> {
        val result = SingleEventLiveData<Boolean>()
        
        TaskExecutor.executor.execute {
            try {
                // The traveller rows referencing this item's id are deleted before the item. A
                // failure between the two deletes posts false after the first delete has already
                // taken effect.
                DatabaseHolder.getDatabase().travellerDao.deleteByApplicationId(item.id)
                DatabaseHolder.getDatabase().entityDao.delete(item)
                result.postValue(true)
            } catch (e: java.lang.Exception) {
                result.postValue(false)
            }
        }
        
        return result
    }

    fun getItems(): LiveData<List<Application2>> {
        return DatabaseHolder.getDatabase().entityDao.getAll()
    }
}

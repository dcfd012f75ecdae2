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
        
        AppExecutors.backgroundExecutor().execute {
            result.postValue(
                AppDatabase.getDatabase().applicationDao().insert(item)
            )
        }
        
        return result
    }

    /**
     * Update item async
     */
    fun updateItem(item: Application2): SingleEventLiveData<Boolean> {
        val result = SingleEventLiveData<Boolean>()

        AppExecutors.backgroundExecutor().execute {
            try {
                // updatedOn comes from server time, or 0 when no server time is known.
                item.updatedOn = ServerTimeHolder.getDate()?.time ?: 0L
                AppDatabase.getDatabase().applicationDao().update(item)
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

        AppExecutors.backgroundExecutor().execute {
            try {
                // Items are stamped and updated one at a time; a throw stops the loop and posts
                // false, after earlier items were already passed to update.
                items.map {
                    it.updatedOn = ServerTimeHolder.getDate()?.time ?: 0L
                    AppDatabase.getDatabase().applicationDao().update(it)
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
        
        AppExecutors.backgroundExecutor().execute {
            try {
                // Person details go first; if that delete throws, the item itself is not deleted
                // and false is posted.
                AppDatabase.getDatabase().personDetailsDao().deleteByApplicationId(item.id)
                AppDatabase.getDatabase().applicationDao().delete(item)
                result.postValue(true)
            } catch (e: java.lang.Exception) {
                result.postValue(false)
            }
        }
        
        return result
    }

    /**
     * Returns the DAO's LiveData as is, without the background executor.
     */
    fun getItems(): LiveData<List<Application2>> {
        return AppDatabase.getDatabase().applicationDao().getAll()
    }
}

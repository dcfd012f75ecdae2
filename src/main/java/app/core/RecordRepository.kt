/*
 * Runs passport DAO operations on TaskExecutor's executor and returns each outcome through a new
 * SingleEventLiveData, so callers observe results instead of blocking. Each method creates its
 * LiveData, queues the work and returns it at once; the value arrives later via postValue.
 * Exceptions are caught and turned into sentinel results rather than propagated.
 */
package app.core

object RecordRepository {
    fun insertAsync(record: FaceVerification): SingleEventLiveData<Long> {
        val result = SingleEventLiveData<Long>()
        TaskExecutor.executor.execute {
            try {
                result.postValue(DatabaseHolder.getDatabase().passportDao.insert(record))
            } catch (ex: Exception) {
                // -1 tells observers the insert failed, in place of a row id.
                result.postValue(-1L)
            }
        }
        return result
    }

    fun deleteAsync(record: FaceVerification): SingleEventLiveData<Boolean> {
        val result = SingleEventLiveData<Boolean>()
        TaskExecutor.executor.execute {
            try {
                DatabaseHolder.getDatabase().passportDao.delete(record)
                // true is posted once delete returns without throwing.
                result.postValue(true)
            } catch (ex: Exception) {
                result.postValue(false)
            }
        }
        return result
    }

    fun deleteByIdAsync(id: Long): SingleEventLiveData<Boolean> {
        val result = SingleEventLiveData<Boolean>()
        TaskExecutor.executor.execute {
            try {
                DatabaseHolder.getDatabase().passportDao.deleteById(id)
                result.postValue(true)
            } catch (ex: Exception) {
                result.postValue(false)
            }
        }
        return result
    }

    fun existsAsync(id: Long): SingleEventLiveData<Boolean> {
        val result = SingleEventLiveData<Boolean>()
        TaskExecutor.executor.execute {
            try {
                result.postValue(DatabaseHolder.getDatabase().passportDao.getById(id) != null)
            } catch (ex: Exception) {
                // A failed lookup posts false, the same as a missing record, so observers cannot
                // tell the two apart.
                result.postValue(false)
            }
        }
        return result
    }
}

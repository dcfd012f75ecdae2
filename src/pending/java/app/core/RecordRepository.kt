package app.core

/**
 * Each call returns its LiveData at once while the database work runs later on the disk IO
 * executor, so callers must observe it rather than read it.
 */
object RecordRepository {
    fun insertAsync(record: FaceVerification): SingleEventLiveData<Long> {
        val result = SingleEventLiveData<Long>()
        AppExecutors.getDiskIO().execute {
            result.aE(AppDatabase.getDatabase().recordDao().insert(record))
        }
        return result
    }

    fun deleteAsync(record: FaceVerification): SingleEventLiveData<Boolean> {
        val result = SingleEventLiveData<Boolean>()
        AppExecutors.getDiskIO().execute {
            // Any DAO exception is reported as false instead of escaping on the executor thread.
            try {
                AppDatabase.getDatabase().recordDao().delete(record)
                result.aE(true)
            } catch (ex: Exception) {
                result.aE(false)
            }
        }
        return result
    }

    fun deleteByIdAsync(id: Long): SingleEventLiveData<Boolean> {
        val result = SingleEventLiveData<Boolean>()
        AppExecutors.getDiskIO().execute {
            try {
                AppDatabase.getDatabase().recordDao().deleteById(id)
                result.aE(true)
            } catch (ex: Exception) {
                result.aE(false)
            }
        }
        return result
    }

    fun existsAsync(id: Long): SingleEventLiveData<Boolean> {
        val result = SingleEventLiveData<Boolean>()
        AppExecutors.getDiskIO().execute {
            try {
                // A failed lookup reads as false, the same as a missing row.
                result.aE(AppDatabase.getDatabase().recordDao().findById(id) != null)
            } catch (ex: Exception) {
                result.aE(false)
            }
        }
        return result
    }
}

/*
 * Inserts and deletes FaceCapture rows through scanDao on TaskExecutor's executor. Each call
 * returns a SingleEventLiveData at once and posts the outcome when the work finishes. Failures
 * never reach the caller as exceptions: insert posts -1 and the deletes post false. deleteRecord
 * removes by entity, while deleteRecordById needs only the id, so the caller need not load the row
 * first.
 */
package app.core

object RecordAsyncOps {
    
    /**
     * Posts the id returned by insert, or -1 when insert throws on the executor.
     */
    fun insertRecord(record: FaceCapture): SingleEventLiveData<Long> {
        val result = SingleEventLiveData<Long>()
        
        TaskExecutor.executor.execute {
            try {
                result.postValue(
                    DatabaseHolder.getDatabase().scanDao.insert(record)
                )
            } catch (e: java.lang.Exception) {
                result.postValue(-1L)
            }
        }
        
        return result
    }

    fun deleteRecord(record: FaceCapture): SingleEventLiveData<Boolean> {
        val result = SingleEventLiveData<Boolean>()

        TaskExecutor.executor.execute {
            try {
                DatabaseHolder.getDatabase().scanDao.delete(record)
                result.postValue(true)
            } catch (e: java.lang.Exception) {
                result.postValue(false)
            }
        }

        return result
    }

    /**
     * True only reflects that deleteById returned without throwing, not that a row with this id
     * existed.
     */
    fun deleteRecordById(recordId: Long): SingleEventLiveData<Boolean> {
        val result = SingleEventLiveData<Boolean>()

        TaskExecutor.executor.execute {
            try {
                DatabaseHolder.getDatabase().scanDao.deleteById(recordId)
                result.postValue(true)
            } catch (e: java.lang.Exception) {
                result.postValue(false)
            }
        }

        return result
    }
}

/*
 * Runs database writes for a Session2 on TaskExecutor's single IO thread and reports each outcome
 * through a SingleLiveEvent that is returned at once. saveApplication posts the inserted row id,
 * while both delete methods post true on success or false when an exception is thrown.
 */
package app.core

/**
 * Object responsible for providing application data.
 */
object ApplicationRepository2 {

    /**
     * Save the application in the database.
     */
    fun saveApplication(session: Session2): SingleLiveEvent<Long> {

        val result = SingleLiveEvent<Long>()

        // The IO executor has one thread, so this insert runs after any tasks queued before it.
        TaskExecutor.executor.execute {
            val id = DatabaseHolder.database.applicationRecordDao().insert(session)
            result.postValue(id)
        }

        return result
    }

    /**
     * Delete the application in the database.
     */
    fun deleteApplication(session: Session2): SingleLiveEvent<Boolean> {

        val result = SingleLiveEvent<Boolean>()

        TaskExecutor.executor.execute {
            try {
                DatabaseHolder.database.applicationRecordDao().delete(session)
                result.postValue(true)
            } catch (exp: Exception) {
                result.postValue(false)
            }
        }

        return result
    }

    /**
     * Delete the application and associated data from database for the id of the given session
     */
    fun deleteApplicationData(session: Session2): SingleLiveEvent<Boolean> {

        val result = SingleLiveEvent<Boolean>()

        TaskExecutor.executor.execute {
            try {

                // Rows in the step, question, answer, face record, passport and visa tables are
                // removed by session.id before the application record itself. An exception skips
                // the remaining deletes and posts false.
                with(DatabaseHolder.database) {

                    stepsDao().deleteById(session.id)
                    questionsDao().deleteById(session.id)
                    answersDao().deleteById(session.id)
                    faceRecordsDao().deleteById(session.id)
                    passportsDao().deleteById(session.id)
                    visasDao().deleteById(session.id)
                    applicationRecordDao().remove(session)

                }

                result.postValue(true)

            } catch (exp: Exception) {
                result.postValue(false)
            }
        }

        return result
    }
}

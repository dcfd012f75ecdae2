package app.core

object CardAsyncOps {

    /**
     * Posts the id returned by insert; a throw on the executor leaves the result unposted.
     */
    fun insertCard(card: Note): SingleEventLiveData<Long> {
        val result = SingleEventLiveData<Long>()

        AppExecutors.backgroundExecutor().execute {
            result.postValue(
                AppDatabase.getDatabase().noteDao().insert(card)
            )
        }

        return result
    }

    fun updateCard(card: Note): SingleEventLiveData<Boolean> {
        val result = SingleEventLiveData<Boolean>()

        AppExecutors.backgroundExecutor().execute {
            try {
                AppDatabase.getDatabase().noteDao().update(card)
                result.postValue(true)
            } catch (e: java.lang.Exception) {
                result.postValue(false)
            }
        }

        return result
    }

    /**
     * Deletes every row tied to the card's id, then the card last, so a throw midway leaves the
     * card itself in place and posts false.
     */
    fun deleteCard(card: Note): SingleEventLiveData<Boolean> {
        val result = SingleEventLiveData<Boolean>()

        AppExecutors.backgroundExecutor().execute {
            try {
                AppDatabase.getDatabase().apply {
                    idDocumentDao().deleteByNoteId(card.id)
                    faceCaptureDao().deleteByNoteId(card.id)
                    db().deleteByNoteId(card.id)
                    documentDetailDao().deleteByNoteId(card.id)
                    personDetailsDao().deleteByNoteId(card.id)
                    applicationDao().deleteByNoteId(card.id)
                    noteDao().delete(card)
                }

                result.postValue(true)
            } catch (e: java.lang.Exception) {
                result.postValue(false)
            }
        }

        return result
    }
}

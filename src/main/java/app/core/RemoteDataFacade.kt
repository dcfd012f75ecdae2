package app.core

import androidx.arch.core.util.Function
import androidx.lifecycle.ViewModel

class RemoteDataFacade : ViewModel() {
    companion object {
        /**
         * Returns the repository's live data directly, with no mapping here.
         */
        @JvmStatic
        fun loadRecord(documentId: Long): SingleEventLiveData<IdDocument> {
            return PassportRepository.getPassport(documentId);
        }

        /**
         * Both bounds reach ItemLookup unchanged and in the same order.
         */
        @JvmStatic
        fun loadRange(lowerBound: Long, upperBound: Long): SingleEventLiveData<PersonDetails3> {
            return ItemLookup.getItemByKey(lowerBound, upperBound);
        }
    }

    /**
     * Deletes the loaded travel document and its detail rows; the event holds true once both are gone,
     * false when the database refuses.
     */
    class RecordMapper : Function<IdDocument, SingleLiveEvent<Boolean>> {
        override fun apply(document: IdDocument): SingleLiveEvent<Boolean> {
            val result = SingleLiveEvent<Boolean>()
            TaskExecutor.executor.execute {
                try {
                    // The document DAO's update deletes the document's row by its own id.
                    DatabaseHolder.getDatabase().resultDao.update(document)
                    DatabaseHolder.getDatabase().passportDao.deleteById(document.id)
                    result.postValue(true)
                } catch (e: Exception) {
                    result.postValue(false)
                }
            }
            return result
        }
    }
}

/*
 * Manages ApplicationRecord rows: insert, single and bulk update, delete with cleanup of linked
 * records, and a LiveData of all rows. Each write runs on TaskExecutor's executor and reports to a
 * new SingleLiveEvent through cJ. Both update paths stamp updatedOn from ServerClock just before
 * writing.
 */
package app.core

import androidx.lifecycle.LiveData

object TravelDocumentRepo {

        /**
         * The insert's Long is passed on as is, with no try around it.
         */
        fun insertDocument(document: ApplicationRecord): SingleLiveEvent<Long> {
                val liveEvent = SingleLiveEvent<Long>()
                TaskExecutor.getExecutor().execute { liveEvent.cJ(DatabaseHolder.getDatabase().applicationRecordDao().insert(document)) }
                return liveEvent
        }

        fun updateDocument(document: ApplicationRecord): SingleLiveEvent<Boolean> {
                val liveEvent = SingleLiveEvent<Boolean>()
                TaskExecutor.getExecutor().execute {
                    try {
                        // updatedOn is set on the caller's own object, so the caller also sees the
                        // new value; a null server date stores 0.
                        document.updatedOn  = ServerClock.getDate()?.time ?: 0
                        DatabaseHolder.getDatabase().applicationRecordDao().update(document)
                        liveEvent.cJ(true)
                    } catch (e: Exception) { liveEvent.cJ(false) }
                }
                return liveEvent
        }

        fun updateAllDocuments(document: List<ApplicationRecord>): SingleLiveEvent<Boolean> {
                val liveEvent = SingleLiveEvent<Boolean>()
                TaskExecutor.getExecutor().execute {
                    try {
                        // Records are updated one by one, and each reads the clock separately. If
                        // any update throws, the loop stops there and false is reported, although
                        // earlier records were already passed to update.
                        document.map {
                            it.updatedOn  = ServerClock.getDate()?.time ?: 0
                            DatabaseHolder.getDatabase().applicationRecordDao().update(it)
                        }
                        liveEvent.cJ(true)
                    } catch (e: Exception) { liveEvent.cJ(false) }
                }
                return liveEvent
        }

        fun deleteDocument(document: ApplicationRecord): SingleLiveEvent<Boolean> {
                val liveEvent = SingleLiveEvent<Boolean>()
                TaskExecutor.getExecutor().execute {
                        try {
                                // Linked records keyed by this record's id are removed first, then
                                // the record itself; false is reported if either step throws.
                                DatabaseHolder.getDatabase().linkedRecordDao().deleteByRecordId(document.id)
                                DatabaseHolder.getDatabase().applicationRecordDao().delete(document)
                                liveEvent.cJ(true)
                        } catch (e: Exception) { liveEvent.cJ(false) }
                }

                return liveEvent
        }

        /**
         * Each access asks the DAO for getAll() anew; nothing is cached here.
         */
        val allDocuments: LiveData<List<ApplicationRecord>>
            get() = DatabaseHolder.getDatabase().applicationRecordDao().getAll()
}

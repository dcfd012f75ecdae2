/*
 * Returns observable session DAO queries: one record by id, or the list that observeAll(true)
 * yields.
 */
package app.core

import androidx.lifecycle.LiveData

object TravelDocumentQuery {

        fun findDocument(id: Long): LiveData<TravellerRecord> {
               return DatabaseHolder.getDatabase().sessionDao.observeById(id)
        }

        fun getPrimaryDocuments(): LiveData<List<TravellerRecord>>? =
                DatabaseHolder.getDatabase().sessionDao.observeAll(true)
}

package app.core

import androidx.lifecycle.LiveData

object RecordQuery {
    /**
     * Query a specified record from the database
     * This method returns a LiveData
     * that can be observed
     */
    fun getRecord(id: Long): LiveData<TravellerRecord> {
        return DatabaseHolder.getDatabase().sessionDao.observeById(id)
    }

    /**
     * Returns the DAO's LiveData as is, with no executor hop.
     */
    fun getRecords(): LiveData<List<TravellerRecord>> {
        return DatabaseHolder.getDatabase().sessionDao.observeAll(true)
    }
}

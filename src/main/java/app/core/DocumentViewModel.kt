/*
 * Exposes companion functions that forward passport and record inserts, lookups and deletes to
 * PassportRepository, RecordAsyncOps and RecordQuery, so callers need no view model instance.
 * Insert, passport lookup and delete return single-event results from executor-backed operations.
 * getRecord and getRecords return the session DAO's LiveData directly.
 */
package app.core

import android.app.Application
import androidx.lifecycle.LiveData

@Suppress("MemberVisibilityCanBePrivate")
class DocumentViewModel(application: Application) :
        BaseViewModel(application) {

    companion object {
        fun insertRecord(record: FaceCapture): SingleEventLiveData<Long> {
            return RecordAsyncOps.insertRecord(record)
        }

        fun insertPassport(passport: IdDocument): SingleEventLiveData<Long> {
            return PassportRepository.insertPassport(passport)
        }

        fun getPassport(id: Long): SingleEventLiveData<IdDocument> {
            return PassportRepository.getPassport(id)
        }

        fun getRecord(id: Long): LiveData<TravellerRecord> {
            return RecordQuery.getRecord(id)
        }

        fun getRecords(): LiveData<List<TravellerRecord>> {
            return RecordQuery.getRecords()
        }

        fun deleteRecordById(recordId: Long): SingleEventLiveData<Boolean> {
            return RecordAsyncOps.deleteRecordById(recordId)
        }
    }
}

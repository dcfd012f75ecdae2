/*
 * Implements TravellerDao by delegating writes to CardAsyncOps and reads to RecordQuery, then
 * deriving per-traveller LiveData through the mapper classes. Reads return LiveData, and cleanUp
 * runs TravellerCleaner over the list of all records.
 */
package app.core

import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import app.core.LiveDataObserversKt.observeOnce
import javax.inject.Inject

class TripRepository @Inject constructor(
) : TravellerDao {
    override fun insert(traveller: Note): SingleEventLiveData<Long> {
        return CardAsyncOps.insertCard(traveller)
    }

    override fun getAllTravellers() = RecordQuery.getRecords()

    override fun getTraveller(travellerId: Long) = RecordQuery.getRecord(travellerId)

    override fun getPersonalInfo(travellerId: Long) =
        getTraveller(travellerId).map(PersonalInfoMapper()::apply)

    /**
     * switchMap swaps in the LiveData from TravellerExistsMapper each time the record emits.
     */
    override fun hasDocument(travellerId: Long) =
        getTraveller(travellerId).switchMap(TravellerExistsMapper()::apply)

    override fun cleanUp() {
        val liveTraveller = getAllTravellers()
        // The observer is tied to the process-wide lifecycle owner rather than to a screen.
        observeOnce(liveTraveller, ProcessLifecycleOwner.get(), TravellerCleaner)
    }

    /**
     * Two stages: the record is reduced to its traveller, then each traveller change triggers
     * TravellerVersionMapper, which saves a stamped copy; a missing traveller yields false.
     */
    override fun hasDocumentOfType(travellerId: Long, version: Agreement?) =
        getTraveller(travellerId).map(TravellerMapper()::apply).switchMap(
            TravellerVersionMapper(version)::apply
        )
}

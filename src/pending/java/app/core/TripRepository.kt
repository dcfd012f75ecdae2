package app.core

import androidx.lifecycle.Transformations
import javax.inject.Inject

/**
 * Each query builds a fresh LiveData chain from getTraveller; map and switchMap stay idle until
 * something observes the result.
 */
class TripRepository @Inject constructor(
) : TravellerDao {
    override fun insert(traveller: Note): SingleEventLiveData<Long> {
        return CardAsyncOps.insertCard(traveller)
    }

    override fun getAllTravellers() = RecordQuery.getRecords()

    override fun getTraveller(travellerId: Long) = RecordQuery.getRecord(travellerId)

    override fun getPersonalInfo(travellerId: Long) =
        Transformations.map(getTraveller(travellerId), PersonalInfoMapper())

    override fun hasDocument(travellerId: Long) =
        Transformations.switchMap(getTraveller(travellerId), TravellerExistsMapper())

    /**
     * TravellerCleaner handles the list delivered to observeOnce, with AppLifecycle.owner() as the
     * lifecycle owner.
     */
    override fun cleanUp() {
        val liveTraveller = getAllTravellers()
        liveTraveller.observeOnce(AppLifecycle.owner(), TravellerCleaner)
    }

    /**
     * The traveller is taken from the record, then updated with the given agreement each time the
     * record emits.
     */
    override fun hasDocumentOfType(travellerId: Long, version: Agreement?) =
        Transformations.switchMap(
            Transformations.map(getTraveller(travellerId), TravellerMapper()),
            TravellerVersionMapper(version)
        )
}

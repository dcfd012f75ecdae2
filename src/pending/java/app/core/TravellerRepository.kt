/*
 * Loads a traveller profile by id by converting the record stream from the applicant repository,
 * and caches each converted profile under its own id. Every load shares one MutableLiveData, so a
 * cached profile is published at once and later replaced by the freshly converted one.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import javax.inject.Inject

/**
 * This implementation returns an observable of Traveller based on a TravellerDataSource.
 */
class TravellerRepository @Inject constructor(
        internal val dataSource: TravellerConverter,
        private val remoteSource: ApplicantRepository) : TravellerLookup {

    private val currentValue = MutableLiveData<TravellerProfile?>()

    internal val travellerCache = mutableMapOf<Long, TravellerProfile>()

    override fun loadTraveller(travellerId: Long): LiveData<TravellerProfile?> {

        // return the traveller from the cache first
        travellerCache[travellerId]?.let {
            // Setting value requires the main thread, so loadTraveller must be called there.
            currentValue.value = it
        }

        return remoteSource.findTraveller(travellerId).map {
            return@map dataSource.convert(it)?.also { it ->
                if (it.travellerId != 0L) {
                    travellerCache[it.travellerId] = it
                }
            }
        }.switchMap {
            currentValue.value = it

            return@switchMap currentValue
        }
    }

    override fun hasTraveller(id: Long): LiveData<Boolean> {
        return remoteSource.isTravellerActive(id)
    }
}

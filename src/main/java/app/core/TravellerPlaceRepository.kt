/*
 * Serves traveller profiles from TravellerDao, converted by TravelerProfileConverter, through one
 * shared MutableLiveData, and caches profiles in memory by travellerId. getDetails first posts any
 * cached profile for the id. Each later DAO emission is mapped and then replaces it.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import javax.inject.Inject

class TravellerPlaceRepository @Inject constructor(
    private val mapper: TravelerProfileConverter,
    private val dataSource: TravellerDao
) : PersonRepository {

    /**
     * All getDetails calls share this one LiveData, so observers of different ids see whichever
     * profile was set last.
     */
    private val liveResult = MutableLiveData<TravellerProfile?>()

    private val travellerCache = mutableMapOf<Long, TravellerProfile?>()

    override fun getDetails(travelerId: Long): LiveData<TravellerProfile?> {
        travellerCache[travelerId]?.let { cachedTraveler ->
            liveResult.value = cachedTraveler
        }

        return dataSource.getTraveller(travelerId).map {
            val mapped = mapper.map(it)
            mapped?.let { traveler ->
                if (traveler.travellerId != 0L) {
                    travellerCache[traveler.travellerId] = traveler
                }
                traveler
            }
        }.switchMap {
            liveResult.value = it
            liveResult
        }
    }

    override fun isFlagged(travellerId: Long): LiveData<Boolean> {
        return dataSource.hasDocument(travellerId)
    }
}

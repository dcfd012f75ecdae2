/*
 * Turns traveller data into LiveData. One stream flags the live-face-expired status, and the other
 * picks a TripEvent from the traveller's first travel document. Each wraps its source in a
 * MediatorLiveData that reapplies a mapper on every source emission, so results arrive only while
 * someone observes them.
 */
package app.core

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import javax.inject.Inject

class FaceStatusRepository @Inject constructor(private val travellerDao: TravellerDao, private val defaultModule: DefaultModule) :
    MessageRepository2 {
    /**
     * Emits true exactly when the status from ValidityChecker equals LIVE_FACE_EXPIRED.
     */
    override fun isHidden(id: Long): LiveData<Boolean> {
        val source = ValidityChecker.getStatus(id)
        val mapper = LiveFaceExpiredMapper<Any?>()
        val result = MediatorLiveData<Boolean>()
        result.addSource(source) { result.value = mapper.apply(it) }
        return result
    }

    override fun getMessages(id: Long, showSettings: Boolean): LiveData<TripEvent> {
        val source = travellerDao.getTraveller(id) as LiveData<TravellerRecord>
        // Gives Refresh when there is no record, no document, or the passport check fails overall.
        // Otherwise it gives Dismiss if showSettings is set, and Select with this id if not. Only
        // the first document is checked.
        val mapper = Function<TravellerRecord?, TripEvent> { record ->
            val document = record?.travelDocument?.firstOrNull()
            if (document == null || ValidityChecker.checkPassport(document).overallResult.not()) {
                return@Function TripEvent.Refresh
            }
            return@Function if (showSettings) TripEvent.Dismiss else TripEvent.Select(id)
        }
        val result = MediatorLiveData<TripEvent>()
        result.addSource(source) { result.value = mapper.apply(it) }
        return result
    }

}

/*
 * Implements ApplicantRepository by passing reads to TravelDocumentQuery and other calls to
 * ApplicationRepository2, and returns their observable streams unchanged where it can. Streams
 * keyed by a traveller id start from a record lookup: map picks a field from the record, and
 * switchMap replaces the stream with the result of an ApplicationRepository2 call each time a
 * record arrives. When the record has no traveller, switchMap falls back to a LiveData holding
 * false.
 */
package app.core

import aero.sita.mpclibrary.AppNotice
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import javax.inject.Inject

/**
 * Basic data source - interacts with TravelDocumentQuery.
 */
internal class TravellerDataSource @Inject constructor() : ApplicantRepository {

    override fun insertTraveller(traveller: Session2): SingleLiveEvent<Long> {
        return ApplicationRepository2.saveApplication(traveller)
    }

    override fun getTravellers(): LiveData<List<TravellerRecord>> {
        return TravelDocumentQuery.getPrimaryDocuments()
    }

    override fun findTraveller(travellerId: Long): LiveData<TravellerRecord> {
        return TravelDocumentQuery.findDocument(travellerId)
    }

    override fun getPersonalInfo(travellerId: Long): LiveData<TravellerDetails?> {
        // Recomputed on each record emission; a null personalInfo passes through as null.
        return TravelDocumentQuery.findDocument(travellerId).map { record ->
            record.personalInfo
        }
    }

    override fun isTravellerActive(travellerId: Long): LiveData<Boolean> {
        // Each new record emission calls deleteApplicationData again for its traveller, and the
        // returned stream follows the latest call's result.
        return TravelDocumentQuery.findDocument(travellerId).switchMap {
            it.traveller?.let { traveller ->
                ApplicationRepository2.deleteApplicationData(traveller)
            } ?: MutableLiveData(false)
        }
    }

    override fun cleanUp() {
        val list = TravelDocumentQuery.getPrimaryDocuments()
        // Observes the primary document list with TravellerCleanUpObserver under the process
        // lifecycle owner, which lives for the whole app process rather than for one screen.
        list.observeOnce(ProcessLifecycleOwner.get(), TravellerCleanUpObserver())
    }

    override fun checkInWithNotice(travellerId: Long, notice: AppNotice?): LiveData<Boolean> {
        // The record's traveller is picked out first. When it is present, Session2.withNotice gets
        // id 0 and an empty version if notice is null, and time 0 if ServerClock has no date.
        return TravelDocumentQuery.findDocument(travellerId)
                .map {
                    // the traveller of the record - might be null
                    return@map it.traveller
                }
                .switchMap {
                    // if there is a traveller, apply the notice to it
                    return@switchMap it?.let { traveller ->
                        ApplicationRepository2.deleteApplication(
                                Session2.withNotice(traveller,
                                        notice?.id?.toInt() ?: 0,
                                        ServerClock.getDate()?.time ?: 0,
                                        notice?.version ?: "")
                        )
                    } ?: MutableLiveData(false)
                }
    }
}

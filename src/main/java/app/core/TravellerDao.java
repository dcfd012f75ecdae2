/*
 * Data-access contract for traveller records, personal info and document checks, all returned as
 * LiveData; insert takes a Note and reports a long through a single-event live data.
 */
package app.core;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface TravellerDao {
    void cleanUp();

    LiveData<List<TravellerRecord>> getAllTravellers();

    LiveData<PersonalInfo> getPersonalInfo(long j);

    LiveData<TravellerRecord> getTraveller(long j);

    LiveData<Boolean> hasDocument(long j);

    LiveData<Boolean> hasDocumentOfType(long j, Agreement agreement);

    SingleEventLiveData<Long> insert(Note note);
}

/*
 * Contract for saving, listing and looking up Application2 entries through LiveData, plus a lookup
 * that returns a ConfirmationResponse.
 */
package app.core;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface TravellerRepository {
    void save(Application2 application);

    LiveData<Boolean> isSaved(Application2 application);

    LiveData<List<Application2>> getAll();

    LiveData<Boolean> isDeleted(Application2 application);

    LiveData<Application2> getById(long id);

    LiveData<ConfirmationResponse> findByName(String uid, String payload, String transactionKey);
}

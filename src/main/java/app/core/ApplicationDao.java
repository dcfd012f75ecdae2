/*
 * Declares storage for Application2 records, with single-row writes, a delete by traveller id and
 * an observable list of every row.
 */
package app.core;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface ApplicationDao {
    long insert(Application2 applicantType); // Return generated ID

    void delete(Application2 applicantType);

    void deleteByTravellerId(long id);

    void update(Application2 applicantType);

    LiveData<List<Application2>> getAll();// Return LiveData list
}

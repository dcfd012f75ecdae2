/*
 * Read-only Room queries over the travellers table that load only id, fullName, username and
 * comment into TravellerRecord.
 */
package app.core;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

@Dao
public interface TravelSummaryDao {

    /**
     * Returns archived or active travellers, newest timestamp first; the LiveData emits again
     * whenever the table changes.
     */
    @Query("SELECT id, fullName, username, comment FROM travellers WHERE archived = :archived ORDER BY timestamp desc")
    LiveData<List<TravellerRecord>> getAll(boolean archived);

    @Query("SELECT id, fullName, username, comment FROM travellers WHERE id LIKE :id LIMIT 1")
    LiveData<TravellerRecord> observeById(long id);

    /**
     * Runs a one-time, blocking query, unlike observeById above.
     */
    @Query("SELECT id, fullName, username, comment FROM travellers WHERE id LIKE :id LIMIT 1")
    TravellerRecord getById(long id);
}

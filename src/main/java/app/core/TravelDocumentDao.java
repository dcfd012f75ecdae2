/*
 * Room data-access interface for the travelDocument table: it inserts and deletes single
 * documents, observes the whole table, clears every document of one traveller, and fetches one row
 * either by id or as a primary document.
 */
package app.core;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface TravelDocumentDao {

    @Insert
    long insert(TravelDocument detail);

    @Delete
    void delete(TravelDocument detail);

    @Query("SELECT * FROM travelDocument")
    LiveData<List<TravelDocument>> getAll();

    @Query("DELETE FROM travelDocument WHERE travellerId = :travellerId")
    void deleteByTravellerId(long travellerId);

    /**
     * Matches only rows flagged primary with both the given document id and nationality code;
     * LIMIT 1 keeps one row if several match, and Room returns null when none does.
     */
    @Query("SELECT * FROM travelDocument WHERE isPrimary = 1 AND documentId = :docId AND nationalityCode = :nationalityCode LIMIT 1")
    TravelDocument findPrimary(String docId, String nationalityCode);

    @Query("SELECT * FROM travelDocument WHERE id LIKE :id LIMIT 1")
    TravelDocument getById(long id);
}

/*
 * Room data-access interface that inserts, updates, deletes and fetches single rows of the images
 * table as Session2 objects.
 */
package app.core;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

@Dao
public interface TravelImageDao {

    /**
     * Returns the row id that Room assigns to the new row.
     */
    @Insert
    long insert(Session2 image);

    @Update
    void update(Session2 image);

    @Delete
    void delete(Session2 image);

    @Query("SELECT * FROM images WHERE id LIKE :id LIMIT 1")
    Session2 getById(long id);
}

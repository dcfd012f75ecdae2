/*
 * Declares persistence operations for ApplicationRecord: insert returns a long, update replaces a
 * record, and deletion works by record or numeric id.
 */
package app.core;

import java.util.List;

import androidx.lifecycle.LiveData;

/**
 * getAllEntities returns every record wrapped in LiveData.
 */
public interface EntityRepository {
    void delete(ApplicationRecord applicationRecord);

    LiveData<List<ApplicationRecord>> getAllEntities();

    long insert(ApplicationRecord applicationRecord);

    void update(ApplicationRecord applicationRecord);

    void deleteById(long id);
}

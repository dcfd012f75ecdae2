package app.core;

import java.util.List;

import app.core.aqV;

/**
 * getAllEntities returns every record wrapped in aqV.
 */
public interface EntityRepository {
    void delete(ApplicationRecord applicationRecord);

    aqV<List<ApplicationRecord>> getAllEntities();

    long insert(ApplicationRecord applicationRecord);

    void update(ApplicationRecord applicationRecord);

    void deleteById(long id);
}

/*
 * Declares insert, update, lookup and two id-based deletions for document records.
 */
package app.core;

public interface RecordDao {

    public void update(DocumentRecord tags);

    public long insert(DocumentRecord moduleEntity);

    public void deleteById(long moduleId);

    public DocumentRecord getById(long id);

    public void delete(long id);
}

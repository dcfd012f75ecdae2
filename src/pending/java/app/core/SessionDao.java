package app.core;

public interface SessionDao {
    /**
     * Completion types are blv for update and deleteAll, and Long for insert.
     */
    Object update(final SyncRecord record, final bmI<? super blv> continuation) throws Exception;
    
    Object deleteAll(final bmI<? super blv> continuation) throws Exception;
    
    Object insert(final SyncRecord record, final bmI<? super Long> continuation) throws Exception;
    
    Object getById(final long id, final bmI<? super SyncRecord> continuation) throws Exception;
}

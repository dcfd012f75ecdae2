package app.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface SessionDao {
    /**
     * Completion types are Unit for update and deleteAll, and Long for insert.
     */
    Object update(final SyncRecord record, final Continuation<? super Unit> continuation) throws Exception;
    
    Object deleteAll(final Continuation<? super Unit> continuation) throws Exception;
    
    Object insert(final SyncRecord record, final Continuation<? super Long> continuation) throws Exception;
    
    Object getById(final long id, final Continuation<? super SyncRecord> continuation) throws Exception;
}

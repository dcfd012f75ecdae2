/*
 * Declares suspending operations on ProfileModel records: insert, load by profile id, and delete.
 * Each takes a Continuation and returns Object, as compiled suspend functions do.
 */
package app.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.List;

public interface RecordDao2 {
    /**
     * insert completes with a Long and delete with Unit.
     */
    Object insert(final ProfileModel record, final Continuation<? super Long> continuation) throws Exception;
    
    Object getByProfileId(final long profileId, final Continuation<? super List<ProfileModel>> continuation) throws Exception;
    
    Object delete(final ProfileModel record, final Continuation<? super Unit> continuation) throws Exception;
}

/*
 * Declares suspending Room operations for verification score records: inserting one, completing
 * with a Long, and loading those of a profile.
 */
package app.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.List;

public interface FaceVerificationDao {
    Object insert(final ScoreRecord record, final Continuation<? super Long> continuation) throws Exception;
    
    Object getVerificationsByProfileId(final long profileId, final Continuation<? super List<ScoreRecord>> continuation) throws Exception;
}

/*
 * Declares suspending Room operations for face records: inserting one, completing with a Long, and
 * loading all records of a profile.
 */
package app.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.List;

public interface FaceDao {
    Object insert(final BookingRecord record, final Continuation<? super Long> continuation) throws Exception;
    
    Object getFacesByProfileId(final long profileId, final Continuation<? super List<BookingRecord>> continuation) throws Exception;
}

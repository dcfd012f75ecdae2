package app.core;

import java.util.List;

/**
 * Both methods complete through the continuation. insert yields a Long.
 */
public interface FaceDao {
    Object insert(final BookingRecord record, final bmI<? super Long> continuation) throws Exception;
    
    Object getFacesByProfileId(final long profileId, final bmI<? super List<BookingRecord>> continuation) throws Exception;
}

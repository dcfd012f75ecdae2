package app.core;

import java.util.List;

/**
 * Both methods complete through the continuation. insert yields a Long.
 */
public interface FaceVerificationDao {
    Object insert(final ScoreRecord record, final bmI<? super Long> continuation) throws Exception;
    
    Object getVerificationsByProfileId(final long profileId, final bmI<? super List<ScoreRecord>> continuation) throws Exception;
}

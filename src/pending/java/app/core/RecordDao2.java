package app.core;

import java.util.List;

public interface RecordDao2 {
    /**
     * insert completes with a Long and delete with blv.
     */
    Object insert(final DocumentDetails record, final bmI<? super Long> continuation) throws Exception;
    
    Object getByProfileId(final long profileId, final bmI<? super List<DocumentDetails>> continuation) throws Exception;
    
    Object delete(final DocumentDetails record, final bmI<? super blv> continuation) throws Exception;
}

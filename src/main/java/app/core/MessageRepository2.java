package app.core;

import androidx.lifecycle.LiveData;

public interface MessageRepository2 {
    /**
     * Both queries are keyed by a long id and answer through LiveData.
     */
    LiveData<TripEvent> getMessages(long j, boolean z);

    LiveData<Boolean> isHidden(long j);
}

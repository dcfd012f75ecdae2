/*
 * Contract for observable lookups of messages and a hidden flag, keyed by a long id.
 */
package app.core;

import androidx.lifecycle.LiveData;

public interface MessageRepository2 {
    LiveData<TripEvent> getMessages(long id, boolean showSettings);

    LiveData<Boolean> isHidden(long id);
}

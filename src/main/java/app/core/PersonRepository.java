/*
 * Contract for observable lookups of a traveller profile and a flag, keyed by long id.
 */
package app.core;

import androidx.lifecycle.LiveData;

public interface PersonRepository {

    LiveData<TravellerProfile> getDetails(long j);

    LiveData<Boolean> isFlagged(long j);
}

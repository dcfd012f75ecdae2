/*
 * Declares TravellerRecord reads: an observable list filtered by a flag, an observable single
 * record, and a direct lookup by id.
 */
package app.core;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface TravellerSummaryDao {
  LiveData<List<TravellerRecord>> observeAll(boolean showArchived);

  LiveData<TravellerRecord> observeById(long id);

  TravellerRecord findById(long id);
}

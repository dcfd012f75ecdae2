/*
 * Contract with four conversions, each turning a list of TravellerRecord into a list of
 * ItemRecord.
 */
package app.core;

import java.util.List;

public interface TravelerConverter {
    List<ItemRecord> toRecords(List<TravellerRecord> travellers);
    List<ItemRecord> toItems(List<TravellerRecord> travellers);
    List<ItemRecord> toSummaries(List<TravellerRecord> travellers);
    List<ItemRecord> toDetails(List<TravellerRecord> travellers);
}

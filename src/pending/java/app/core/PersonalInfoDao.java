/*
 * Declares insert, update and per-traveller deletion of traveller details.
 */
package app.core;

public interface PersonalInfoDao {
    public long insert(TravellerDetails document);

    public void update(TravellerDetails document);

    public void deleteByTravellerId(long id);
}

/*
 * Declares single and bulk deletion by id and a traveller-reference lookup by booking id.
 */
package app.core;

public interface ItemDao {
    public void delete(long id);

    public void deleteAll(long id);

    public TravellerRef getById(long bookingId);
}

/*
 * Declares insert, delete, update and lookup by id for Note records.
 */
package app.core;

public interface TravellerDao3 {
  long insert(Note record);

  void delete(Note record);

  void update(Note record);

  Note findById(long id);
}

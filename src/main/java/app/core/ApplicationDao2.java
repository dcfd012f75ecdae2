/*
 * Declares insert, delete and delete-by-id operations for PersonalInfo records.
 */
package app.core;

public interface ApplicationDao2 {
  long insert(PersonalInfo record);

  void delete(PersonalInfo record);

  void deleteById(long id);
}

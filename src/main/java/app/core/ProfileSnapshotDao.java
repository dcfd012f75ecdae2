/*
 * Declares deletion by traveller or application id, and lookup by application id, for
 * ProfileSnapshot.
 */
package app.core;

public interface ProfileSnapshotDao {
  void deleteByTravellerId(long travellerId);

  void deleteByApplicationId(long applicationId);

  ProfileSnapshot findByApplicationId(long id);
}

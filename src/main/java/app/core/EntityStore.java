/*
 * Declares insert, update and id-based delete for FaceRecord persistence.
 */
package app.core;

public interface EntityStore {
    void deleteById(long id);

    long insert(FaceRecord faceRecord);

    void update(FaceRecord faceRecord);
}

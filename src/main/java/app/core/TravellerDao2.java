/*
 * Declares storage operations for FaceCapture records: insert returning an id, and deletes.
 */
package app.core;

public interface TravellerDao2 {
    long insert(FaceCapture biometric); // Return generated ID

    void delete(FaceCapture biometric);

    void deleteById(long id);
}

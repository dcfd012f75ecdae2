package app.core;

public interface TravellerDao2 {
    /**
     * Returns the row id generated for the inserted sample.
     */
    long insert(BiometricSample biometric); // Return generated ID

    void update(BiometricSample biometric);

    void deleteById(long id);
}

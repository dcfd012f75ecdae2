/*
 * Declares storage operations for FaceVerification records: insert returning an id, lookup and
 * three kinds of delete.
 */
package app.core;

public interface AnswerDao {
    long insert(FaceVerification biometric); // Return generated ID

    void deleteByKey(long answerKey);

    void deleteById(long id);

    FaceVerification getById(long id);

    void delete(FaceVerification biometric);


}

/*
 * greenDAO PropertyConverter that stores a list of QuestionPost as a serialized byte array through
 * CommonUtils.serialize and reads it back through CommonUtils.deserialize. The static helpers
 * perform the same conversion outside greenDAO.
 */
package app.core;

import android.util.Log;

import de.greenrobot.dao.converter.PropertyConverter;

import java.util.List;

final class QuestionListConverter implements PropertyConverter<List<QuestionPost>, Object> {

    @Override
    public List<QuestionPost> convertToEntityProperty(Object databaseValue) {
        // The database value must be a byte[]; any other type throws ClassCastException here,
        // before the try in decodeQuestions.
        return decodeQuestions((byte[]) databaseValue);
    }

    @Override
    public Object convertToDatabaseValue(List<QuestionPost> entityProperty) {
        return CommonUtils.serialize(entityProperty);
    }

    public static List<QuestionPost> decodeQuestions(byte[] bytes) {
        // Any failure is logged and turned into null, so callers must handle a null list.
        try {
            return (List<QuestionPost>) CommonUtils.deserialize(bytes);
        } catch (Exception e) {
            Log.e("QuestionListConverter", "Failed to deserialize stored questions", e);
            return null;
        }
    }

    public static byte[] encodeQuestions(List<QuestionPost> questionPosts) {
        return CommonUtils.serialize(questionPosts);
    }

}

/*
 * Converts a list of Receipt objects to and from a byte array for a greenDAO entity column. The
 * byte encoding is done by TravelUtils, and decoding errors are logged through DaoLog.
 */
package app.core;

import de.greenrobot.dao.DaoLog;
import de.greenrobot.dao.converter.PropertyConverter;

import java.util.List;

final class AnswerListConverter implements PropertyConverter {
    @Override public Object convertToDatabaseValue(Object entityProperty) {
        return AnswerListConverter.serialize((List<Receipt>)entityProperty);
    }

    @Override public Object convertToEntityProperty(Object databaseValue) {
        return AnswerListConverter.deserialize((byte[])databaseValue);
    }

    /**
     * If decoding throws, the error is logged and null is returned instead of propagating, so the
     * entity property becomes null.
     */
    public static List<Receipt> deserialize(byte[] buf) {
        try {
            return (List<Receipt>) TravelUtils.deserialize(buf);
        }catch(Exception ex) {
            DaoLog.e("Could not deserialize receipt list", ex);
        }
        return null;
    }

    public static byte[] serialize(List<Receipt> list) {
        return TravelUtils.serialize(list);
    }
}

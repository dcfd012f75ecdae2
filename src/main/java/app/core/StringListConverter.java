/*
 * Converts a List<String> property to and from a byte array column for greenDAO entities, passing
 * both directions to CommonUtils serialization.
 */
package app.core;

import de.greenrobot.dao.converter.PropertyConverter;

import java.util.List;

final class StringListConverter implements PropertyConverter<List<String>, byte[]> {

    @Override
    public final List<String> convertToEntityProperty(byte[] databaseValue) {
        return deserialize(databaseValue);
    }

    @Override
    public final byte[] convertToDatabaseValue(List<String> entityProperty) {
        return serialize(entityProperty);
    }

    public static List<String> deserialize(byte[] bytes) {
        List<String> list = null;

        // Any exception thrown while deserializing or casting is swallowed, so unreadable bytes
        // yield null rather than an error.
        try {
            list = (List<String>) CommonUtils.deserialize(bytes);
        } catch (Exception e) {
            e.getMessage();
            // Do nothing
        }

        return list;
    }

    public static byte[] serialize(List<String> entityProperty) {
        return CommonUtils.serialize(entityProperty);
    }


}

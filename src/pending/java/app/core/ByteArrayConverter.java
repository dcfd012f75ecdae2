/*
 * Converts Payload properties to and from byte arrays for greenDAO through TravelUtils
 * serialization. Reading back gives null instead of throwing when deserialization fails.
 */
package app.core;

import de.greenrobot.dao.converter.PropertyConverter;

public final class ByteArrayConverter implements PropertyConverter {
    @Override
    public final Object convertToDatabaseValue(Object value) {
        return TravelUtils.serialize((Payload) value);
    }

    @Override
    public final Object convertToEntityProperty(Object value) {
        return fromBytes((byte[]) value);
    }

    public static Payload fromBytes(byte[] byteArray) {
        try {
            // The cast to Payload is inside the try, so stored bytes of another type also give
            // null.
            return (Payload) TravelUtils.deserialize(byteArray);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    public static byte[] toBytes(Payload payload) {
        return TravelUtils.serialize(payload);
    }
}

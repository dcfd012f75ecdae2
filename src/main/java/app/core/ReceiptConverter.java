/*
 * greenDAO property converter that stores a list of receipts in a byte-array column using
 * CommonUtils serialization and reads it back the same way.
 */
package app.core;

import de.greenrobot.dao.converter.PropertyConverter;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

final class ReceiptConverter implements PropertyConverter<List<Receipt>, byte[]> {
    @Override
    public final byte[] convertToDatabaseValue(List<Receipt> receipts) {
        return CommonUtils.serialize(receipts);
    }

    @Override
    public final List<Receipt> convertToEntityProperty(byte[] bytes) {
        return fromBytes(bytes);
    }

    public static List<Receipt> fromBytes(byte[] bytes) {
        try {
            // The cast checks only that the result is a List; element types are not checked here.
            // Any failure, including unreadable bytes, is logged as a warning and yields null.
            return (List<Receipt>) CommonUtils.deserialize(bytes);
        } catch (Exception e) {
            Logger.getLogger(ReceiptConverter.class.getName()).log(Level.WARNING, "Could not read stored receipts", e);
            return null;
        }
    }

    public static byte[] toBytes(List<Receipt> receipts) {
        return CommonUtils.serialize(receipts);
    }
}

/*
 * Lets greenDAO keep a whole Configuration in a byte array column, with CommonUtils serializing in
 * both directions.
 */
package app.core;

import de.greenrobot.dao.converter.PropertyConverter;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class ConfigurationConverter implements PropertyConverter<Configuration, byte[]> {
    @Override
    public final Configuration convertToEntityProperty(byte[] serialized) {
        return deserialize(serialized);
    }

    @Override
    public final byte[] convertToDatabaseValue(Configuration configuration) {
        return serialize(configuration);
    }

    /**
     * Any exception while reading the bytes back is logged as a warning and gives null, so a row
     * whose bytes no longer read as a Configuration loads without its data.
     */
    public static Configuration deserialize(byte[] bytes) {
        Configuration form = null;
        try {
            form = (Configuration) CommonUtils.deserialize(bytes);
        }
        catch (Exception ex){
            Logger.getLogger(ConfigurationConverter.class.getName()).log(Level.WARNING, "Could not deserialize Configuration", ex);
        }
        return form;
    }

    public static byte[] serialize(Configuration object) {
        return CommonUtils.serialize(object);
    }
}

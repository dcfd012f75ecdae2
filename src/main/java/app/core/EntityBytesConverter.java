/*
 * PropertyConverter that stores a TemplateInfo as bytes through CommonUtils serialization; reading
 * goes through deserialize, which turns any exception, a failed cast included, into null.
 */
package app.core;

import de.greenrobot.dao.converter.PropertyConverter;

public final class EntityBytesConverter implements PropertyConverter<TemplateInfo, byte[]> {
    public EntityBytesConverter() {
    }

    public static TemplateInfo deserialize(byte[] bytes) {
        try {
            return (TemplateInfo) CommonUtils.deserialize(bytes);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    @Override
    public TemplateInfo convertToEntityProperty(byte[] databaseValue) {
        return deserialize(databaseValue);
    }

    @Override
    public byte[] convertToDatabaseValue(TemplateInfo entityProperty) {
        return CommonUtils.serialize(entityProperty);
    }

    /**
     * Static counterpart of convertToDatabaseValue, usable without a converter instance.
     */
    public static byte[] serialize(TemplateInfo model) {
        return CommonUtils.serialize(model);
    }

}

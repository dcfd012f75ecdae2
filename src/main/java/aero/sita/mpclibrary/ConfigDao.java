/*
 * Stores configuration records in a SQLite table through greenDAO's AbstractDao. bindValues writes
 * an entity's five fields into statement parameters, and the two readEntity methods build an
 * entity from a cursor row or refill one. The key methods work on the Long id, which is kept in
 * the last column. The Configuration object is stored as a blob using ConfigurationConverter, and
 * dates are stored as epoch milliseconds. Null fields are left unbound, so they are stored as SQL
 * NULL and read back as null.
 */
package aero.sita.mpclibrary;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import app.core.ConfigEntry;
import app.core.Configuration;
import app.core.ConfigurationConverter;

/**
 * Maps ConfigEntry to the CONFIG table. Property ordinals set every cursor offset (offset +
 * ordinal) and bind index (ordinal + 1) below.
 */
public final class ConfigDao extends AbstractDao {

	public static final String TABLENAME = "CONFIG";

    /**
     * Column descriptors in column order. IdFormConfiguration is the only one flagged as the
     * primary key (fourth argument true), and it comes last, at ordinal 4.
     */
    public static class Properties {
        public static final Property Configuration = new Property(0, byte[].class, "configData", false, "CONFIG_DATA");
        public static final Property Cid = new Property(1, String.class, "cid", false, "CID");
        public static final Property LastUpdate = new Property(2, String.class, "lastUpdate", false, "LAST_UPDATE");
        public static final Property LastUpdateDate = new Property(3, java.util.Date.class, "lastUpdateDate", false, "LAST_UPDATE_DATE");
        public static final Property IdFormConfiguration = new Property(4, Long.class, "idFormConfiguration", true, "ID_FORM_CONFIGURATION");
    }

    private final ConfigurationConverter configCodec = new ConfigurationConverter();

    public ConfigDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public final void bindValues(SQLiteStatement stmt, Object object) {
        ConfigEntry entity = (ConfigEntry) object;
        // The statement is reused for many entities, so it is cleared first. Otherwise a value
        // bound for an earlier entity would stay on a parameter that this entity leaves null.
        stmt.clearBindings();
 
        Configuration configData = entity.configData;
        if (configData != null) {
            // The Configuration is serialized to bytes for the ordinal-0 blob column, which is
            // bind index 1.
            stmt.bindBlob(1, ConfigurationConverter.serialize(configData));
        }
 
        String cid = entity.cid;
        if (cid != null) {
            stmt.bindString(2, cid);
        }
 
        String lastUpdate = entity.lastUpdate;
        if (lastUpdate != null) {
            stmt.bindString(3, lastUpdate);
        }
 
        java.util.Date lastUpdateDate = entity.lastUpdateDate;
        if (lastUpdateDate != null) {
            // Stored as milliseconds since the epoch; readEntity turns the value back into a Date
            // with new Date(long).
            stmt.bindLong(4, lastUpdateDate.getTime());
        }
 
        Long idFormConfiguration = entity.idFormConfiguration;
        // A null id is left unbound, so the key column gets NULL on insert, and
        // updateKeyAfterInsert later copies the row id it receives into the entity.
        if (idFormConfiguration != null) {
            stmt.bindLong(5, idFormConfiguration);
        }
    }

    /** @inheritdoc */
    @Override
    public final Object getKey(Object object) {
        ConfigEntry entity = (ConfigEntry) object;
        // A null entity gives a null key instead of a NullPointerException from the field read.
        if(entity != null) {
            return entity.idFormConfiguration;
        } else {
            return null;
        }
    }

    @Override
    public final Object readKey(Cursor cursor, int offset) {
        Long result;
        // The key is the last column, so it is read at offset + 4. For example, with offset 3 in a
        // wider row, the id comes from cursor column 7.
        if (cursor.isNull(offset + 4)) {
            result = null;
        } else {
            result = cursor.getLong(offset + 4);
        }
        return result;
    }

    @Override
    public Object updateKeyAfterInsert(Object entity, long rowId) {
        ((ConfigEntry) entity).idFormConfiguration = rowId;
        return rowId;
    }

    /**  
	 * {@inheritDoc}
	 */
    @Override
    public final Object readEntity(Cursor cursor, int offset) {
        
        // Arguments follow the ConfigEntry constructor order, which matches column order. A NULL
        // column gives a null field, never a default value.
        return new ConfigEntry(
            cursor.isNull(offset + 0) ? null : ConfigurationConverter.deserialize(cursor.getBlob(offset + 0)), // configData
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // lastUpdate
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // lastUpdateDate
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // idFormConfiguration
        );
    }
    
    /**  
	 * {@inheritDoc}
	 */
    @Override
    public final void readEntity(Cursor cursor, Object object, int offset) {
        ConfigEntry entity = (ConfigEntry) object;
        // Refills an existing entity in place, key included. A NULL column clears the field
        // instead of keeping its old value.
        entity.configData = cursor.isNull(offset + 0) ? null : ConfigurationConverter.deserialize(cursor.getBlob(offset + 0));
        entity.cid = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.lastUpdate = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.lastUpdateDate = cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3));
        entity.idFormConfiguration = cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4);
    }
}

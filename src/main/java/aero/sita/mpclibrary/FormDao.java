/*
 * Stores Form records in a SQLite table through greenDAO's AbstractDao. bindValues turns a Form
 * into statement parameters, and the two readEntity methods turn a cursor row back into a Form,
 * either new or refilled. The key methods work on the Long id kept in the first column. The
 * TemplateInfo field goes to and from a blob through EntityBytesConverter, while the other fields
 * are plain strings or the id. Null fields stay unbound and read back as null.
 */
package aero.sita.mpclibrary;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import app.core.EntityBytesConverter;
import app.core.Form;
import app.core.TemplateInfo;

public final class FormDao extends AbstractDao {

	public static final String TABLENAME = "FORM";

    /**
     * Column descriptors in column order: ordinal N is cursor column offset + N and bind index N +
     * 1. IdFormTemplate is the only primary key, and it comes first.
     */
    public static class Properties {
        public static final Property IdFormTemplate = new Property(0, Long.class, "idFormTemplate", true, "ID_FORM_TEMPLATE");
        public static final Property Cid = new Property(1, String.class, "cid", false, "CID");
        public static final Property FormTemplate = new Property(2, byte[].class, "formTemplate", false, "FORM_TEMPLATE");
        public static final Property Template = new Property(3, String.class, "template", false, "TEMPLATE");
        public static final Property Ver = new Property(4, String.class, "ver", false, "VER");

        /**
         * The class only holds constants, so it has a private constructor.
         */
        private Properties() {}
    }

    private final EntityBytesConverter formCodec = new EntityBytesConverter();

    public FormDao(DaoConfig config, AbstractDaoSession daoSession) {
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
        Form entity = (Form) object;
        // Clears values left over from the previous entity bound to this reused statement, so a
        // null field here really becomes NULL.
        stmt.clearBindings();
 
        Long idFormTemplate = entity.idFormTemplate;
        if (idFormTemplate != null) {
            // With a null id the key column is left NULL on insert; updateKeyAfterInsert then
            // stores the row id it is given.
            stmt.bindLong(1, idFormTemplate);
        }
 
        String cid = entity.cid;
        if (cid != null) {
            stmt.bindString(2, cid);
        }
 
        TemplateInfo formTemplate = entity.formTemplate;
        if (formTemplate != null) {
            // TemplateInfo is serialized to bytes for the FORM_TEMPLATE blob; readEntity reverses
            // this with EntityBytesConverter.deserialize.
            stmt.bindBlob(3, EntityBytesConverter.serialize(formTemplate));
        }
 
        String template = entity.template;
        if (template != null) {
            stmt.bindString(4, template);
        }
 
        String ver = entity.ver;
        if (ver != null) {
            stmt.bindString(5, ver);
        }
    }

    /** @inheritdoc */
    @Override
    public final Object getKey(Object object) {
        Form entity = (Form) object;
        // A null entity gives a null key instead of failing on the field read.
        if(entity != null) {
            return entity.idFormTemplate;
        } else {
            return null;
        }
    }

    @Override
    public final Object readKey(Cursor cursor, int offset) {
        Long result;
        // The key is the first column, at offset + 0. A NULL value gives a null Long instead of a
        // number.
        if (cursor.isNull(offset + 0)) {
            result = null;
        } else {
            result = cursor.getLong(offset + 0);
        }
        return result;
    }

    @Override
    public Object updateKeyAfterInsert(Object entity, long rowId) {
        ((Form) entity).idFormTemplate = rowId;
        return rowId;
    }

    /**  
	 * {@inheritDoc}
	 */
    @Override
    public final Object readEntity(Cursor cursor, int offset) {
        
        // The arguments follow the Form constructor order, which matches column order here, so
        // each offset + N lines up with property ordinal N.
        return new Form(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // idFormTemplate
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cid
            cursor.isNull(offset + 2) ? null : EntityBytesConverter.deserialize(cursor.getBlob(offset + 2)), // formTemplate
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // template
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // ver
        );
    }
    
    /**  
	 * {@inheritDoc}
	 */
    @Override
    public final void readEntity(Cursor cursor, Object object, int offset) {
        Form entity = (Form) object;
        // Refills an existing Form in place. Each NULL column sets its field to null rather than
        // leaving the old value.
        entity.idFormTemplate = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.cid = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.formTemplate = cursor.isNull(offset + 2) ? null : EntityBytesConverter.deserialize(cursor.getBlob(offset + 2));
        entity.template = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.ver = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
    }
}

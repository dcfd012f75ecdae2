/*
 * Builds a greenDAO master for schema version 6, opening a writable database through
 * UpgradeOpenHelper and registering the form and config DAOs so sessions can serve both tables. A
 * fresh install creates FORM and CONFIG directly; an upgrade rebuilds each through recreateTable,
 * carrying over the columns the old and new layouts share, then drops PROFILE_CONFIGURATION.
 * Sessions made here share the master's database handle and DAO configuration.
 */
package app.core;

import aero.sita.mpclibrary.ConfigDao;
import aero.sita.mpclibrary.FormDao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FormDaoMaster extends AbstractDaoMaster {

    public FormDaoMaster(Context context) {
        // getWritableDatabase runs onCreate or onUpgrade before the DAOs are registered; the
        // version 6 here matches BaseOpenHelper.
        super(new UpgradeOpenHelper(context).getWritableDatabase(), 6);
        this.registerDaoClass((Class) FormDao.class);
        this.registerDaoClass((Class) ConfigDao.class);
    }

    /**
     * The first CREATE TABLE IF NOT EXISTS makes sure the table exists, so the rename cannot fail
     * on a missing table. Old column names are read before the rename, the table moves to temp_
     * plus its name, is recreated from the definition, refilled from the temp copy, and the temp
     * copy is dropped.
     */
    public static void recreateTable(SQLiteDatabase db, String tableName, String definition) {
        StringBuilder createBuilder = new StringBuilder();
        createBuilder.append("CREATE TABLE IF NOT EXISTS ");
        createBuilder.append(tableName).append(definition);
        String createSQL = createBuilder.toString();
        db.execSQL(createSQL);
        List<String> oldColumns = (List) getColumnNames(db, tableName);
        StringBuilder renameBuilder = new StringBuilder();
        renameBuilder.append("ALTER TABLE ").append(tableName);
        renameBuilder.append(" RENAME TO ").append("temp_").append(tableName);
        String renameSQL = renameBuilder.toString();
        db.execSQL(renameSQL);
        StringBuilder recreateBuilder = new StringBuilder();
        recreateBuilder.append("CREATE TABLE ").append(tableName).append(definition);
        String recreateSQL = recreateBuilder.toString();
        db.execSQL(recreateSQL);
        // retainAll keeps only the old names still present. Rows are copied for the columns that
        // the old and new layouts share.
        oldColumns.retainAll(getColumnNames(db, tableName));
        boolean areThereCommonColumns = !oldColumns.isEmpty();
        if (areThereCommonColumns) {
            Object[] formatArgs = new Object[4];
            String commonColumns = TravelUtils.joinStrings(oldColumns, ",");
            formatArgs[0] = tableName;
            formatArgs[1] = commonColumns;
            formatArgs[2] = commonColumns;
            formatArgs[3] = tableName;
            // Example: old columns CID, VER, OLD_FLAG against new CID, VER, TEMPLATE give INSERT
            // INTO FORM (CID,VER) SELECT CID,VER from temp_FORM.
            String format = String.format("INSERT INTO %s (%s) SELECT %s from temp_%s", formatArgs);
            db.execSQL(format);
        }
        StringBuilder dropBuilder = new StringBuilder();
        dropBuilder.append("DROP TABLE ").append("temp_").append(tableName);
        String dropTempTable = dropBuilder.toString();
        db.execSQL(dropTempTable);
    }

    /**
     * Names come from the query's result shape, so an empty table still yields them; null comes
     * back if the query throws, and the cursor is closed either way.
     */
    private static List<String> getColumnNames(SQLiteDatabase db, String tableName) {
        ArrayList columns = null;
        Cursor cursor = null;

        try {
            cursor = db.rawQuery("select * from " + tableName + " limit 1", null);
            if (cursor != null) {
                String[] attrs = cursor.getColumnNames();
                columns = new ArrayList(Arrays.asList(attrs));
            }
        } catch (Exception e) {
            e.getMessage();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return columns;
    }

    /**
     * Both this and the no-argument newSession use session identity scope, keeping one object per
     * key within a session; the overload below lets the caller choose the scope.
     */
    public AppDaoSession createSession() {
        return new AppDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public AbstractDaoSession newSession() {
        return new AppDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public AbstractDaoSession newSession(IdentityScopeType type) {
        return new AppDaoSession(db, type, daoConfigMap);
    }

    /**
     * Fixes the database name MPC_Database and version 6 and creates both tables on first install;
     * onUpgrade is left to subclasses.
     */
    public abstract static class BaseOpenHelper extends SQLiteOpenHelper {

        public BaseOpenHelper(Context context) {
            super(context, "MPC_Database", null, 6);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE FORM (\"ID_FORM_TEMPLATE\" INTEGER PRIMARY KEY UNIQUE ,\"CID\" TEXT,\"FORM_TEMPLATE\" BLOB,\"TEMPLATE\" TEXT,\"VER\" TEXT);");
            db.execSQL("CREATE TABLE CONFIG (\"CONFIG_DATA\" BLOB,\"CID\" TEXT,\"LAST_UPDATE\" TEXT,\"LAST_UPDATE_DATE\" INTEGER,\"ID_FORM_CONFIGURATION\" INTEGER PRIMARY KEY UNIQUE );");
        }
    }

    public static final class UpgradeOpenHelper extends BaseOpenHelper {

        public UpgradeOpenHelper(Context context) {
            super(context);
        }

        /**
         * Runs for every upgrade regardless of oldVersion, so each upgrade rebuilds both tables
         * and drops PROFILE_CONFIGURATION if it still exists.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            String formTableDef = " (\"ID_FORM_TEMPLATE\" INTEGER PRIMARY KEY UNIQUE ,\"CID\" TEXT,\"FORM_TEMPLATE\" BLOB,\"TEMPLATE\" TEXT,\"VER\" TEXT);";
            String configTableDef = " (\"CONFIG_DATA\" BLOB,\"CID\" TEXT,\"LAST_UPDATE\" TEXT,\"LAST_UPDATE_DATE\" INTEGER,\"ID_FORM_CONFIGURATION\" INTEGER PRIMARY KEY UNIQUE );";
            recreateTable(db, "FORM", formTableDef);
            recreateTable(db, "CONFIG", configTableDef);
            String deleteTableSQL = "DROP TABLE IF EXISTS PROFILE_CONFIGURATION";
            db.execSQL(deleteTableSQL);
        }
    }
}

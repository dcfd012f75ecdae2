/*
 * Builds the greenDAO master over a SQLite database at schema version 6, with a FORM and a CONFIG
 * table, and hands out sessions bound to that database. Constructing DatabaseMaster opens the
 * database through UpgradeHelper. On a fresh install that creates both tables. On any version
 * change it rebuilds each table with recreateTable, so rows in the shared columns survive, and
 * then drops PROFILE_CONFIGURATION. The FormDao and ConfigDao registrations fill daoConfigMap,
 * which every FormDaoSession reads its configurations from.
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

public final class DatabaseMaster extends AbstractDaoMaster {

    /**
     * Fixes the database name and version 6 in one place for the upgrade helper; the constructor
     * of DatabaseMaster passes the same 6 as its schema version.
     */
    public static abstract class BaseOpenHelper extends SQLiteOpenHelper {
        public BaseOpenHelper(Context context) {
            super(context, "MPC_Database", null, 6);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // These column definitions are repeated in UpgradeHelper.onUpgrade, so a change here
            // must be made there too, or fresh and upgraded installs end up with different tables.
            db.execSQL("CREATE TABLE FORM (\"ID_FORM_TEMPLATE\" INTEGER PRIMARY KEY UNIQUE ,\"CID\" TEXT,\"FORM_TEMPLATE\" BLOB,\"TEMPLATE\" TEXT,\"VER\" TEXT);");
            db.execSQL("CREATE TABLE CONFIG (\"CONFIG_DATA\" BLOB,\"CID\" TEXT,\"LAST_UPDATE\" TEXT,\"LAST_UPDATE_DATE\" INTEGER,\"ID_FORM_CONFIGURATION\" INTEGER PRIMARY KEY UNIQUE );");
        }
    }

    public static final class UpgradeHelper extends BaseOpenHelper {
        public UpgradeHelper(Context context) {
            super(context);
        }

        @Override
        public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            recreateTable(database, "FORM", " (\"ID_FORM_TEMPLATE\" INTEGER PRIMARY KEY UNIQUE ,\"CID\" TEXT,\"FORM_TEMPLATE\" BLOB,\"TEMPLATE\" TEXT,\"VER\" TEXT);");
            recreateTable(database, "CONFIG", " (\"CONFIG_DATA\" BLOB,\"CID\" TEXT,\"LAST_UPDATE\" TEXT,\"LAST_UPDATE_DATE\" INTEGER,\"ID_FORM_CONFIGURATION\" INTEGER PRIMARY KEY UNIQUE );");
            // PROFILE_CONFIGURATION is not part of the current schema, so it is dropped rather
            // than rebuilt; IF EXISTS keeps this from failing when the table was never created.
            database.execSQL("DROP TABLE IF EXISTS PROFILE_CONFIGURATION");
        }
    }

    /**
     * The table is created if missing so the rename cannot fail. Rows are copied using only the
     * columns found in both the old and the new table. For example, old columns A,B,C against new
     * A,B keep the values of A and B.
     */
    public static void recreateTable(SQLiteDatabase database, String tableName, String tableCreator) {
        database.execSQL(new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName).append(tableCreator).toString());
        // Columns are read before the rename, from the old table or from the empty one just
        // created above.
        List<String> columnList = getColumnNames(database, tableName);
        // The rename keeps the old rows in temp_<name> while a table with the new definition takes
        // the original name.
        database.execSQL(new StringBuilder("ALTER TABLE ").append(tableName).append(" RENAME TO temp_").append(tableName).toString());
        database.execSQL(new StringBuilder("CREATE TABLE ").append(tableName).append(tableCreator).toString());
        columnList.retainAll(getColumnNames(database, tableName));
        // When no column is shared, the new table stays empty and the old rows go with the temp
        // table dropped below.
        if (!columnList.isEmpty()) {
            String list = CommonUtils.joinStrings(columnList, ",");
            // The same list serves INSERT and SELECT, so each value lands in the column of the
            // same name.
            database.execSQL(String.format("INSERT INTO %s (%s) SELECT %s from temp_%s", new Object[]{tableName, list, list, tableName}));
        }
        database.execSQL(new StringBuilder("DROP TABLE temp_").append(tableName).toString());
    }

    /**
     * Takes the names from a one-row query's cursor, which reports columns even when the table has
     * no rows. Returns a mutable ArrayList so recreateTable can call retainAll on it, or null if
     * the query throws.
     */
    private static List<String> getColumnNames(SQLiteDatabase database, String table) {
        List<String> list = null;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(new StringBuilder("select * from ").append(table).append(" limit 1").toString(), null);
            if (cursor != null) {
                list = new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
            }
        } catch (Exception e) {
            e.getMessage();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public DatabaseMaster(Context context) {
        // Opening the writable database here runs onCreate or onUpgrade before any DAO is
        // registered.
        super(new UpgradeHelper(context).getWritableDatabase(), 6);
        // Each registration adds a DaoConfig to daoConfigMap; FormDaoSession looks up both classes
        // there, so neither registration can be left out.
        registerDaoClass((Class) FormDao.class);
        registerDaoClass((Class) ConfigDao.class);
    }

    @Override
    public final AbstractDaoSession newSession() {
        // The no-argument form uses the Session identity scope.
        return new FormDaoSession(this.db, IdentityScopeType.Session, this.daoConfigMap);
    }

    @Override
    public final AbstractDaoSession newSession(IdentityScopeType type) {
        return new FormDaoSession(this.db, type, this.daoConfigMap);
    }

    public final FormDaoSession createSession() {
        // Same result as newSession(), but typed as FormDaoSession so callers can reach formDao
        // and configDao without a cast.
        return new FormDaoSession(this.db, IdentityScopeType.Session, this.daoConfigMap);
    }
}

/*
 * Contract for building a RowCursor from a SQLiteDatabase.b and selection arguments, with a
 * clearCache hook.
 */
package app.core;

import net.sqlcipher.database.SQLiteDatabase;

public interface QueryCursorFactory {
    void clearCache();

    RowCursor createCursor(SQLiteDatabase.b factory, String[] selectionArgs);
}

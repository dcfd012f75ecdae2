// Stand-in for SQLCipher's SQLiteException (see SQLiteDatabase beside it); a platform
// SQLiteException, so code that catches either kind catches it.
package net.sqlcipher.database;

public class SQLiteException extends android.database.sqlite.SQLiteException {
    public SQLiteException(String error) {
        super(error);
    }
}

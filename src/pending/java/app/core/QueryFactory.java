package app.core;

import net.sqlcipher.database.SQLiteDatabase;

public interface QueryFactory {

    /**
     * Creates a new {@code CipherCursor} using the specified factory and arguments.
     *
     * @param factory       the factory to use
     * @param editTable     the arguments
     * @return a new cursor
     */
    public CipherCursor createCursor(SQLiteDatabase.e factory, String[] editTable);

    public void release();
}

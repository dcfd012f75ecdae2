/*
 * Adapts the EncryptedOpenHelper lifecycle to a DatabaseConfig: each create, upgrade, downgrade
 * and open hook forwards its database and version arguments unchanged to config.callback, so all
 * schema behaviour lives in that callback.
 */
package app.core;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;

final class OpenHelper extends EncryptedOpenHelper {
    private DatabaseSource.DatabaseConfig config;
    private SqlCipherDatabase owner;

    /**
     * Passes null as the third superclass argument and the CipherMarker as the last;
     * config.callback is dereferenced unchecked in every hook.
     */
    OpenHelper(SqlCipherDatabase sqlCipherDatabase, Context context, String name, int version, CipherMarker closeGuard, DatabaseSource.DatabaseConfig config) {
        super(context, name, null, version, closeGuard);
        this.owner = sqlCipherDatabase;
        this.config = config;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        this.config.callback.onCreate(db);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        this.config.callback.onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        this.config.callback.onDowngrade(db, oldVersion, newVersion);
    }

    @Override
    public final void onOpen(SQLiteDatabase db) {
        this.config.callback.onOpen(db);
    }
}

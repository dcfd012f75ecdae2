/*
 * Forwards the SQLCipher helper's lifecycle events to the configured callback: each of the five
 * SQLiteDatabase hooks passes its arguments unchanged to the matching method on config.callback.
 */
package app.core;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;

final class HelperCallbacks extends AbstractDatabaseHelper {
   private EncryptedDatabase outer;
   private DatabaseOpenHelper.Config config;

   HelperCallbacks(EncryptedDatabase outer, Context context, String name, int version, CacheMarker hook, DatabaseOpenHelper.Config config) {
      // Name and version come from the caller, normally taken from the same config that is stored
      // below.
      super(context, name, null, version, hook);
      this.outer = outer;
      this.config = config;
   }

   @Override
   public final void onCreate(SQLiteDatabase database) {
      // config and config.callback must be non-null, since every hook dereferences them.
      this.config.callback.create(database);
   }

   @Override
   public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
      this.config.callback.upgrade(database, oldVersion, newVersion);
   }

   @Override
   public final void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
      this.config.callback.downgrade(database, oldVersion, newVersion);
   }

   @Override
   public final void onOpen(SQLiteDatabase database) {
      this.config.callback.open(database);
   }

   @Override
   public final void onConfigure(SQLiteDatabase database) {
      this.config.callback.configure(database);
   }
}

/*
 * Opens the SQLCipher-encrypted database keyed by the passphrase bytes, only when none exists yet,
 * and publishes it to DatabaseHolder.
 */
package app.core

import net.sqlcipher.database.SupportFactory

object DatabaseManager {
    var databaseHolder: SecureDatabaseHolder = SecureDatabaseHolder()

    fun initDatabase(passphrase: String) {
        if (databaseHolder.database?.isOpen == true) {
            return
        }
        if (databaseHolder.database == null) {
            val builder = SecureDatabaseHolder.buildDatabase()
            builder.openHelperFactory(SupportFactory(passphrase.toByteArray()))
            // A schema version change drops and rebuilds the tables instead of failing.
            builder.fallbackToDestructiveMigration()

            databaseHolder.database = builder.build()

            databaseHolder.database?.let {
                DatabaseHolder.setDatabase(it)
            }
        }
    }
}

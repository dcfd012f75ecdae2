package app.core

import aero.sita.android.tam.data.AppDatabase
import androidx.room.Room

object DatabaseHolder {
    @JvmStatic
    fun setDatabase(database: AppDatabase) {
        // Must run before any getDatabase call; later calls replace the held database.
        this.database = database
    }

    @JvmStatic
    fun getDatabase(): AppDatabase {
        // Reading the lateinit before setDatabase throws UninitializedPropertyAccessException,
        // which lands here.
        try {
            return database
        } catch (ex: Exception) {
            // The database was never set: log the error, restart the app and
            // return a fallback database for any caller in the meantime.
            ErrorReporter.logger?.logError(ex)
            BaseApplication.requireInstance().restartApp()
            // The fallback is built anew on each failed read and is never stored.
            return Room
                .databaseBuilder(BaseApplication.requireInstance(), aero.sita.android.tam.data.AppDatabase::class.java,"unsecure_database")
                .build()
        }
    }

    private lateinit var database: AppDatabase
}

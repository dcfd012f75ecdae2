package app.core

import aero.sita.android.tam.data.AppDatabase
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * Class that holds database instance.
 */
class SecureDatabaseHolder {

    companion object {
        /**
         * The builder is returned unbuilt. The caller must call build() and assign database.
         */
        fun buildDatabase(): RoomDatabase.Builder<AppDatabase> {
            return Room.databaseBuilder(BaseApplication.requireInstance(), AppDatabase::class.java, "eta_secure_database")
        }
    }

    /**
     * Null until DatabaseManager builds the database.
     */
    var database: AppDatabase? = null
}

package app.core

import aero.sita.android.tam.data.AppDatabase
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * Class that holds database instance.
 */
class SecureDatabaseHolder private constructor(){

    companion object {
        /**
         * The builder is returned unbuilt. The caller must call build() and assign database.
         */
        fun buildDatabase(): RoomDatabase.Builder<AppDatabase> {
            return Room.databaseBuilder(BaseApplication.requireInstance(), AppDatabase::class.java, "eta_secure_database")
        }
    }

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var database: AppDatabase
}

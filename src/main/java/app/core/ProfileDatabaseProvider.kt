package app.core

import aero.sita.sif.profile.ProfileDatabase
import aero.sita.sif.temp.SitaAnalytics
import aero.sita.sif.temp.SitaSDK
import androidx.room.Room

object ProfileDatabaseProvider {
    @Volatile
    private var instance: ProfileDatabase? = null

    @JvmStatic
    fun getDatabase(): ProfileDatabase {
        return try {
            // No secure database is set up, so this always falls back to the unencrypted one.
            throw UninitializedPropertyAccessException("")
        } catch (ex: Exception) {
            // The exception is logged on every call.
            SitaAnalytics.logError(ex)
            // A single Room instance is built and reused for the database file.
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(
                    SitaSDK.applicationContext,
                    ProfileDatabase::class.java,
                    "unsecure_database"
                ).build().also { instance = it }
            }
        }
    }
}

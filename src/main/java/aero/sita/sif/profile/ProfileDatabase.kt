/*
 * Room database base class exposing five data-access objects through abstract accessors; callers
 * reach each table's operations by calling these accessors on a database instance.
 */
package aero.sita.sif.profile

import app.core.DocumentSource
import app.core.FaceDao
import app.core.FaceVerificationDao
import app.core.RecordDao2
import app.core.SessionDao
import androidx.room.RoomDatabase

abstract class ProfileDatabase : RoomDatabase() {
    abstract fun credentialTable(): RecordDao2
    abstract fun sessionTable(): FaceDao
    abstract fun historyTable(): SessionDao
    abstract fun preferenceTable(): FaceVerificationDao
    abstract fun settingsTable(): DocumentSource
}

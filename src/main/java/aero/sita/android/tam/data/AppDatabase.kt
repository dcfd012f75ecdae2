/*
 * Declares an abstract RoomDatabase whose eight abstract properties each return a different DAO
 * type, so all data access goes through one database instance.
 */
package aero.sita.android.tam.data

import app.core.ApplicationDao
import app.core.AnswerDao
import app.core.ApplicationDao2
import app.core.DocumentDao
import app.core.ProfileSnapshotDao
import app.core.TravellerDao2
import app.core.TravellerDao3
import app.core.TravellerSummaryDao
import androidx.room.RoomDatabase

abstract class AppDatabase : RoomDatabase() {
    /**
     * Property names do not follow their types (passportDao yields an AnswerDao, settingsDao a
     * TravellerDao3), so pick the accessor by the DAO type you need.
     */
    abstract val entityDao: ApplicationDao
    abstract val passportDao: AnswerDao
    abstract val scanDao: TravellerDao2
    abstract val imageDao: ApplicationDao2
    abstract val resultDao: DocumentDao
    abstract val sessionDao: TravellerSummaryDao
    abstract val travellerDao: ProfileSnapshotDao
    abstract val settingsDao: TravellerDao3
}

package aero.sita.android.tam.data

import app.core.ApplicationDao
import core.ImageDao
import core.PassportDao
import core.ResultDao
import core.ScanDao
import core.SessionDao
import core.SettingsDao
import core.TravellerDao
import app.core.zX

abstract class AppDatabase : zX() {
    abstract val entityDao: ApplicationDao
    abstract val passportDao: PassportDao
    abstract val scanDao: ScanDao
    abstract val imageDao: ImageDao
    abstract val resultDao: ResultDao
    abstract val sessionDao: SessionDao
    abstract val travellerDao: TravellerDao
    abstract val settingsDao: SettingsDao
}

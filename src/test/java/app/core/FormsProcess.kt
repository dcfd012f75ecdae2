package app.core

/**
 * The form engine keeps its state in static fields, as one app process would; Robolectric runs every
 * test in a fresh application, so each test starts the engine from a clean process state.
 */
object FormsProcess {
    fun restart() {
        AppSession.instance = null
        AppSession.settings = null
        AppSession.dataStore = null
        BookingSession.instance = null
        BookingSession.dbHelper = null
        BookingSession.dataStore = null
        LibPrefs.preferences = null
        PrefsCache.prefs = null
        DatabaseManager2.database = null
        PassportStore.database = null
        ForegroundTracker.instance = null
        PassportFormActivity.photoBitmap = null
        PassportFormActivity.duration = null
        PassportFormActivity.timestamp = null
    }
}

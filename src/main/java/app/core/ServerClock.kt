package app.core

import android.os.SystemClock
import java.util.Date

/**
 * Supports a single instance of the server clock for the whole runtime
 */
object ServerClock {
    private var serverDate: Date? = null
    private var elapsedRealtime: Long = 0L

    /**
     * Server time advanced by the monotonic time since sync, so device clock changes do not affect
     * it. Example: synced at 10:00:00 with 5000 ms elapsed, read at 65000 ms gives 10:01:00.
     */
    val date: Date?
        get() = serverDate?.let {
            Date(it.time + (SystemClock.elapsedRealtime() - elapsedRealtime))
        }

    fun isSyncDate(): Boolean {
        return serverDate != null
    }

    /**
     * Passing null clears the sync, so date returns null.
     */
    fun initServerDate(date: Date?) {
        serverDate = date
        elapsedRealtime = SystemClock.elapsedRealtime()
    }
}

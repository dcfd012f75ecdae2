/*
 * Tracks server time by pairing a synced Date with the monotonic uptime at the moment of sync, so
 * later reads advance with uptime rather than with the adjustable device clock.
 */
package aero.sita.android.core

import android.os.SystemClock
import java.util.Date

object ServerDate {

    private var serverDate: Date? = null
    private var elapsedRealtime = 0L

    val isSyncDate get() = serverDate != null

    // Server time advanced by the elapsed time since the last sync, or the device time if never synced
    val date: Date
        get() {
            var date = Date()
            if (serverDate != null) {
                // For example, synced at uptime 1000 ms and read at uptime 6000 ms, this adds 5000
                // ms to the server time.
                val elapsed = SystemClock.elapsedRealtime() - elapsedRealtime
                date = (serverDate?.time?.plus(elapsed))?.run { Date(this) } ?: date
            }

            return date

        }


    /**
     * Passing null clears the sync, so date falls back to device time.
     */
    fun initServerDate(date: Date?) {
        elapsedRealtime = SystemClock.elapsedRealtime()
        serverDate = date
    }

    val timestamp
        get() = date.time

}

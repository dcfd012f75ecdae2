package app.core

import android.os.SystemClock
import java.util.Date

object ServerTimeHolder {

    private var serverDate: Date? = null
    /**
     * Monotonic timer that is steady in relation to user clocks
     * that is disturbed by other clock changes
     */
    private var elapsedRealtimeAtSync = 0L

    /**
     * Creates a local clock date by adding the diff of last elapsedRealTime used with
     * to the actual server time which is likely to be different one any user device
     */
    fun getDate(): Date? {
        return if (null == serverDate) {
            null
        }
        else {
            // Adds monotonic time since sync, so server 10:00:00 set 90000 ms ago reads 10:01:30
            // whatever the user clock does.
            Date(serverDate!!.time
                    + (SystemClock.elapsedRealtime() - elapsedRealtimeAtSync))
        }
    }

    fun hasDate() = null != serverDate

    fun setDate(date: Date?) {
        // Null clears the sync, making getDate return null.
        elapsedRealtimeAtSync = SystemClock.elapsedRealtime()
        serverDate = date
    }

}

/*
 * Parses and formats app dates, and compares yyyy-MM-dd day strings with the current server time
 * instead of the device clock. Day strings go through one shared parser that yields local midnight
 * of that day. The comparison methods then shift the server time by whole days and compare exact
 * instants. Failures are logged to analytics and returned as null or false.
 */
package aero.sita.sif.utils

import aero.sita.android.core.ServerDate
import aero.sita.sif.temp.SitaAnalytics
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {
    private const val DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ssXXX"

    private const val SUBMISSION_FORMAT = "yyyy-MM-dd"

    private val NORMALISED_LOCALE = Locale.ENGLISH

    private val baseDateFormat: SimpleDateFormat = SimpleDateFormat(SUBMISSION_FORMAT, NORMALISED_LOCALE)

    /**
     * A null or unparseable string makes parse throw, which is logged here and becomes null.
     */
    fun normalizedDate(date: String?): Date? =
            try {
                baseDateFormat.parse(date)
            } catch (e: Exception) {
                SitaAnalytics.logError(e)
                null
            }

    fun displayPassportFormat(date: Date): String {
        return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.UK).format(date).uppercase(Locale.UK)
    }

    fun parsePassportFormat(date: String): Date? {
        return try {
            DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.UK).parse(date)
        } catch (e: Exception) {
            SitaAnalytics.logError(e)
            null
        }
    }

    /**
     * Treats time as epoch milliseconds and prints the offset of the device's time zone, for
     * example +02:00.
     */
    fun displayDate(time: Long): String {
        val format = SimpleDateFormat(DATE_TIME_FORMAT, Locale.ENGLISH)
        val date = Date(time)
        return format.format(date)
    }

    fun displayTimestamp(): String = displayDate(ServerDate.timestamp)

    /**
     * True only if the server time, moved back graceDays, is strictly earlier than midnight of the
     * target day. With graceDays 0 and today as the target it is false, since now is already past
     * midnight. An unparseable date gives a null target, which makes before throw; that is logged
     * and gives false.
     */
    fun isBefore(date: String?, graceDays: Int = 0): Boolean {
        return try {
            if (date != null) {
                val targetDate = normalizedDate(date)
                val calendar = setCalendar(graceDays)
                val todayDate = calendar.time
                todayDate.before(targetDate)
            } else {
                false
            }
        } catch (e: Exception) {
            SitaAnalytics.logError(e)
            false
        }
    }

    /**
     * Uses the same backward shift as isBefore. For a target of today, graceDays 0 gives true once
     * past midnight, while graceDays 1 compares a moment from yesterday and gives false.
     */
    fun isAfter(date: String?, graceDays: Int = 0): Boolean {
        return try {
            if (date != null) {
                val targetDate = normalizedDate(date)
                val calendar = setCalendar(graceDays)
                val todayDate = calendar.time
                todayDate.after(targetDate)
            } else {
                false
            }
        } catch (e: Exception) {
            SitaAnalytics.logError(e)
            false
        }
    }

    private fun setCalendar(graceDays: Int): Calendar {
        val calendar = Calendar.getInstance()
        calendar.time = ServerDate.date
        calendar.add(Calendar.DATE, -graceDays)
        return calendar
    }

    private fun setCalendarForGraceDays(graceDays: Int): Calendar {
        val calendar = Calendar.getInstance()
        calendar.time = ServerDate.date
        calendar.add(Calendar.DATE, graceDays)
        return calendar
    }

    /**
     * Shifts forward instead of back. With graceDays 30, a target 40 days away gives true and one
     * 10 days away gives false; null, empty or unparseable input leaves the result false.
     */
    fun isWithinGracePeriod(date: String?, graceDays: Int): Boolean {
        var isInRange = false
        try {
            if (!date.isNullOrEmpty() && date != null) {
                val validUptoDate = date
                val targetDate = normalizedDate(validUptoDate)
                val calendar = setCalendarForGraceDays(graceDays)
                val todayDate = calendar.time
                isInRange = todayDate.after(targetDate).not()
            } else {
                isInRange = false
            }
        } catch (e: Exception) {
            SitaAnalytics.logError(e)
        }
        return isInRange
    }
}

/*
 * Holds an announcement read from JSON by Gson, with keys mapped through the SerializedName
 * annotations, and decides from its start and end timestamps whether isAvailable reports true.
 * parse builds an instance from a JSON string, giving null if parsing throws. formatMessage fills
 * the message placeholders with readable dates. Every parse failure is sent to ErrorReporter's
 * logger when one is set. equals and hashCode compare all four fields.
 */
package app.core

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class Announcement(
    @SerializedName("StartTime")
    val startTime: String? = null,

    @SerializedName("EndTime")
    val endTime: String? = null,

    @SerializedName("Title")
    val title: String? = null,

    @SerializedName("Message")
    val message: String? = null,
) {
    fun isAvailable(): Boolean {

        // With either bound null or empty there is no window to test, so the result is true.
        if (startTime.isNullOrEmpty() || endTime.isNullOrEmpty()) {
            return true
        }

        return try {
            val now = Date()
            val start = DateAndFlagUtils.parseTimestamp(startTime)
            val end = DateAndFlagUtils.parseTimestamp(endTime)

            // False only while now lies strictly between start and end: with start 10:00 and end
            // 12:00, a now of 11:00 gives false and 13:00 gives true.
            !(now.after(start) && now.before(end))
        } catch (e: Exception) {
            // A timestamp that fails to parse is logged and treated like a missing window.
            ErrorReporter.logger?.logError(e)
            true
        }
    }

    fun formatMessage(): String? {
        return message
            ?.replace("{StartTime}", formatDate(startTime))
            ?.replace("{EndTime}", formatDate(endTime))
    }

    private fun formatDate(date: String?): String {
        // Day, English short month name, year, then 12-hour time with an AM/PM marker.
        val formatter = SimpleDateFormat("dd-MMM-yyyy hh:mm aaa", Locale.ENGLISH)
        return try {
            // A null input or a null parse result gives an empty string, so the placeholder is
            // replaced with nothing.
            date?.let { DateAndFlagUtils.parseTimestamp(it) }?.let { formatter.format(it) } ?: ""
        } catch (e: Exception) {
            ErrorReporter.logger?.logError(e)
            ""
        }
    }

    override fun toString(): String {
        return "$startTime$endTime$title$message)"
    }

    override fun hashCode(): Int {
        // Uses the same fields as equals, so equal announcements share a hash code.
        var result = startTime?.hashCode() ?: 0
        result = 31 * result + (endTime?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (message?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Announcement) return false

        if (startTime != other.startTime) return false
        if (endTime != other.endTime) return false
        if (title != other.title) return false
        if (message != other.message) return false

        return true
    }

    companion object {
        fun parse(value: String?): Announcement? {
            return try {
                // Malformed JSON throws, is logged, and gives null instead of an instance.
                Gson().fromJson<Announcement>(value, Announcement::class.java)
            } catch (e: Exception) {
                ErrorReporter.logger?.logError(e)
                null
            }
        }
    }
}

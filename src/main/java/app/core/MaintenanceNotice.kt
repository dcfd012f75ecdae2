package app.core

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Gson fills the four nullable string fields from the keys named in SerializedName; a key missing
 * from the JSON leaves its field null.
 */
class MaintenanceNotice(

        @SerializedName("StartTime")
        val startTime: String? = null,

        @SerializedName("EndTime")
        val endTime: String? = null,

        @SerializedName("Title")
        val title: String? = null,

        @SerializedName("Message")
        val message: String? = null

) {

    companion object {

        /**
         * Returns null instead of throwing when Gson rejects the text, after handing the exception
         * to the reporter; a null json string also yields null.
         */
        fun fromJson(json: String?): MaintenanceNotice? {
            var model: MaintenanceNotice? = null
            try {
                model = Gson().fromJson(json, MaintenanceNotice::class.java)
            } catch (ignored: Exception) {
                ignored.let { ReporterDelegate.delegate?.onError(it) }
            }
            return model
        }
    }

    /**
     * Returns false only while the current time is strictly after the start and strictly before
     * the end. A missing bound, or any parse failure, leaves the notice counted as available. For
     * a window from 10:00 to 12:00, a check at 11:00 gives false and one at exactly 12:00 gives
     * true.
     */
    fun isAvailable(): Boolean {
        try {
            if (startTime.isNullOrEmpty() || endTime.isNullOrEmpty()) return true
            val currentDate = Date()
            val startDate = DateAndFlagUtils.parseTimestamp(startTime)
            val endDate = DateAndFlagUtils.parseTimestamp(endTime)
            return when {
                currentDate.after(startDate) && currentDate.before(endDate) -> false
                else -> true
            }
        } catch (ignored: Exception) {
            ignored.let { ReporterDelegate.delegate?.onError(it) }
        }
        return true
    }

    /**
     * Fills the {StartTime} and {EndTime} placeholders with formatted bounds. A null message gives
     * null, and a bound that is missing or fails to parse is inserted as an empty string.
     */
    fun buildMessage() =
            message?.replace("{StartTime}", formatDate(this.startTime))
                    ?.replace("{EndTime}", formatDate(this.endTime))

    private fun formatDate(date: String?): String {
        // Uses a twelve-hour clock with an AM/PM marker; Locale.ENGLISH keeps month abbreviations
        // and the marker in English whatever the device locale is.
        val dateFormatter = SimpleDateFormat("dd-MMM-yyyy hh:mm aaa", Locale.ENGLISH)
        var stringDate = ""
        try {
            val date: Date? = date?.let { DateAndFlagUtils.parseTimestamp(it) }
            if (date != null) {
                stringDate = dateFormatter.format(date)
            }
        } catch (e: Exception) {
            e.let { ReporterDelegate.delegate?.onError(it) }
        }
        return stringDate
    }

    override fun toString(): String {
        return "" +
                "" + startTime +
                "" + endTime +
                "" + title +
                "" + message +
                ")"
    }

    /**
     * Combines the same four fields that equals compares, counting null as 0, so notices that are
     * equal always hash alike.
     */
    override fun hashCode(): Int {
        var result = startTime?.hashCode() ?: 0
        result = ((31 * result) + (endTime?.hashCode() ?: 0))
        result = ((31 * result) + (title?.hashCode() ?: 0))
        result = ((31 * result) + (message?.hashCode() ?: 0))
        return result
    }

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is MaintenanceNotice -> false
            startTime != other.startTime -> false
            endTime != other.endTime -> false
            title != other.title -> false
            message != other.message -> false
            else -> true
        }
    }
}

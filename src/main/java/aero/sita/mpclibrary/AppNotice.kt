/*
 * Represents one notice that records agreement as a timestamp, where minus one means not yet
 * agreed.
 */
package aero.sita.mpclibrary

import app.core.ServerClock
import java.io.Serializable

data class AppNotice(
    val id: Int?,
    val image: String?,
    val header: String?,
    val text: String?,
    val version: String?,
    var timestamp: Long? = NOT_YET_AGREED
) : Serializable {

    companion object {
        private const val REGEX_VERSION = """<!—version:(.*?)-->"""
        private const val NOT_YET_AGREED = -1L
    }

    /**
     * Takes the time from the server clock; if that clock has no date, the safe call leaves
     * timestamp null.
     */
    fun acknowledged() {
        timestamp = ServerClock.date?.time
    }

    fun declined() {
        timestamp = NOT_YET_AGREED
    }

    /**
     * True for null or any value but minus one, so acknowledged() with no clock date still counts
     * as agreed.
     */
    fun isAcknowledged(): Boolean {
        return timestamp == null || timestamp != NOT_YET_AGREED
    }
}

package app.core

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Reads the dates the server sends: the HTTP Date header (RFC 1123) or an ISO day (yyyy-MM-dd).
 */
object DateParser {
    private val patterns = arrayOf("EEE, dd MMM yyyy HH:mm:ss zzz", "yyyy-MM-dd")

    fun parse(text: String?): Date? {
        if (text == null) return null
        for (pattern in patterns) {
            try {
                return SimpleDateFormat(pattern, Locale.US).parse(text)
            } catch (e: ParseException) {
                // try the next pattern
            }
        }
        return null
    }

    /** Writes a date as an ISO day (yyyy-MM-dd), the form parse reads back. */
    fun format(date: Date): String = SimpleDateFormat(patterns[1], Locale.US).format(date)
}

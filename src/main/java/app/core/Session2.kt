/*
 * Mutable record made of an id, an active flag, a count, a timestamp and a label, with helpers
 * that build it from nullable inputs or from an existing session.
 */
package app.core

data class Session2(
        var id: Long = 0,
        var active: Boolean = false,
        var count: Int = 0,
        var timestamp: Long = 0,
        var label: String = ""
) {
    /**
     * A null matchCount becomes 0 and a null label becomes an empty string. The timestamp is
     * ServerClock.date's time, or 0 when that date is null. id is 0 and active is false.
     */
    constructor(matchCount: Int?, label: String?):
            this(0, false, matchCount ?: 0, ServerClock.date?.time ?: 0, label ?: "")

    companion object {
        // Keeps id and active from session and replaces count, timestamp and label with the given
        // values.
        fun copyWith(session: Session2, result: Int, timestamp: Long, label: String) =
                Session2(session.id, session.active, result, timestamp, label)
    }
}

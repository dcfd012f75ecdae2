/*
 * Holds a note's flag, count, timestamp and text. copyWith returns a new Note that keeps id and
 * flagged and takes the other fields from its arguments. The secondary constructor stamps the
 * server time and turns a null count or text into 0 or "".
 */
package app.core

data class Note(
    @JvmField
    var id: Long = 0,
    @JvmField
    var flagged: Boolean = false,
    @JvmField
    var count: Int = 0,
    @JvmField
    var timestamp: Long = 0,
    @JvmField
    var text: String = ""
) {
    override fun toString(): String {
        return "Note(id=$id, flagged=$flagged, count=$count, timestamp=$timestamp, text=$text)"
    }

    companion object {
        @JvmStatic
        fun copyWith(note: Note, count: Int, timestamp: Long, text: String): Note {
            return Note(
                id = note.id,
                flagged = note.flagged,
                count = count,
                timestamp = timestamp,
                text = text
            )
        }
    }

    /**
     * Delegates to the all-defaults constructor, so id is 0 and flagged is false; timestamp is 0
     * when ServerTimeHolder has no date.
     */
    constructor(count: Int?, text: String?) : this() {
        this.timestamp = ServerTimeHolder.getDate()?.time ?: 0L
        this.count = count ?: 0
        this.text = text ?: ""
    }
}

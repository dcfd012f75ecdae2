/*
 * Holds one booking-style record with value equality over all fourteen fields. The fields id,
 * status, owner and version can be reassigned after construction, and the rest are fixed. A copy
 * with a replaced note comes from either the instance withNote or the static companion withNote,
 * and the static one also accepts a null note. Every field, the mutable ones included, feeds
 * hashCode and equals, so reassigning id, status, owner or version on a record already used as a
 * hash set element or map key makes it unfindable there.
 */
package app.core

class BookingRecord(
    @JvmField var id: Long = 0,
    @JvmField val enabled: Boolean,
    @JvmField val archived: Boolean,
    @JvmField val title: String = "",
    @JvmField val score: Double? = null,
    @JvmField val label: String? = null,
    @JvmField val code: String = "",
    @JvmField val note: String? = "",
    @JvmField val timestamp: Long = 0,
    @JvmField val detail: String? = null,
    @JvmField val reference: String? = null,
    @JvmField var status: String = "",
    @JvmField var owner: SitaError? = null,
    @JvmField var version: Long = 0,
) {

    /** The same record with another note (the stored face image). */
    fun withNote(note: String) =
        BookingRecord(id, enabled, archived, title, score, label, code, note, timestamp, detail, reference, status, owner, version)

    /**
     * Prints every field in declaration order, note included.
     */
    override fun toString(): String {
        return "BookingRecord(id=" + this.id + ", enabled=" + this.enabled + ", archived=" + this.archived + ", title=" + this.title +
                ", score=" + this.score + ", label=" + this.label + ", code=" + this.code + ", note=" + this.note +
                ", timestamp=" + this.timestamp + ", detail=" + this.detail + ", reference=" + this.reference + ", status=" + this.status +
                ", owner=" + this.owner + ", version=" + this.version + ')'
    }

    /**
     * Folds each field in declaration order as result*31 + fieldHash, counting booleans as 1 or 0
     * and nulls as 0. For example, id 0, enabled true and archived false give 0, then 1, then 31
     * before title is added.
     */
    override fun hashCode(): Int {
        var result = this.id.hashCode()
        result = result * 31 + (if (this.enabled) 1 else 0)
        result = result * 31 + (if (this.archived) 1 else 0)
        result = result * 31 + this.title.hashCode()
        result = result * 31 + (this.score?.hashCode() ?: 0)
        result = result * 31 + (this.label?.hashCode() ?: 0)
        result = result * 31 + this.code.hashCode()
        result = result * 31 + (this.note?.hashCode() ?: 0)
        result = result * 31 + this.timestamp.hashCode()
        result = result * 31 + (this.detail?.hashCode() ?: 0)
        result = result * 31 + (this.reference?.hashCode() ?: 0)
        result = result * 31 + this.status.hashCode()
        result = result * 31 + (this.owner?.hashCode() ?: 0)
        result = result * 31 + this.version.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (!(other is BookingRecord)) {
            return false
        }
        if (this.id != other.id) {
            return false
        }
        if (this.enabled != other.enabled) {
            return false
        }
        if (this.archived != other.archived) {
            return false
        }
        if (this.title != other.title) {
            return false
        }
        // Casting to Any? makes the comparison use Double.equals, so NaN matches NaN and 0.0
        // differs from -0.0, in agreement with score.hashCode.
        if (this.score as Any? != other.score) {
            return false
        }
        if (this.label != other.label) {
            return false
        }
        if (this.code != other.code) {
            return false
        }
        if (this.note != other.note) {
            return false
        }
        if (this.timestamp != other.timestamp) {
            return false
        }
        if (this.detail != other.detail) {
            return false
        }
        if (this.reference != other.reference) {
            return false
        }
        if (this.status != other.status) {
            return false
        }
        if (this.owner != other.owner) {
            return false
        }
        return this.version == other.version
    }

    companion object {
        /**
         * JvmStatic exposes this to Java callers as a static BookingRecord.withNote(source, note).
         * Unlike the instance method, it takes a nullable note, so it can also clear the note.
         */
        @JvmStatic
        fun withNote(source: BookingRecord, note: String?): BookingRecord {
            return BookingRecord(
                id = source.id,
                enabled = source.enabled,
                archived = source.archived,
                title = source.title,
                score = source.score,
                label = source.label,
                code = source.code,
                note = note,
                timestamp = source.timestamp,
                detail = source.detail,
                reference = source.reference,
                status = source.status,
                owner = source.owner,
                version = source.version
            )
        }
    }
}

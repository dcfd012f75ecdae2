/*
 * Holds a low/high score pair with an optional flag and a description, compared and hashed by
 * value over all seven fields. The fields id, flagged, description, owner and version are
 * reassignable, so changing them alters the equality and hash of a record already stored in a
 * hash-based collection.
 */
package app.core

class ScoreRecord(
    @JvmField var id: Long = 0,
    @JvmField val lowScore: Float? = null,
    @JvmField val highScore: Float? = null,
    @JvmField var flagged: Boolean? = null,
    @JvmField var description: String = "",
    @JvmField var owner: SitaError? = null,
    @JvmField var version: Long = 0,
) {

    override fun toString(): String {
        return "ScoreRecord(id=" + this.id + ", lowScore=" + this.lowScore + ", highScore=" + this.highScore + ", flagged=" + this.flagged +
                ", description=" + this.description + ", owner=" + this.owner + ", version=" + this.version + ')'
    }

    override fun hashCode(): Int {
        var result = this.id.hashCode()
        result = result * 31 + (this.lowScore?.hashCode() ?: 0)
        result = result * 31 + (this.highScore?.hashCode() ?: 0)
        result = result * 31 + (this.flagged?.hashCode() ?: 0)
        result = result * 31 + this.description.hashCode()
        result = result * 31 + (this.owner?.hashCode() ?: 0)
        result = result * 31 + this.version.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (!(other is ScoreRecord)) {
            return false
        }
        if (this.id != other.id) {
            return false
        }
        // The Any? cast compares the boxed Floats with equals, so NaN matches NaN and 0.0f differs
        // from -0.0f, consistent with the hashes.
        if (this.lowScore as Any? != other.lowScore) {
            return false
        }
        if (this.highScore as Any? != other.highScore) {
            return false
        }
        // flagged has three states: null, false and true are all distinct here and in hashCode.
        if (this.flagged != other.flagged) {
            return false
        }
        if (this.description != other.description) {
            return false
        }
        if (this.owner != other.owner) {
            return false
        }
        return this.version == other.version
    }
}

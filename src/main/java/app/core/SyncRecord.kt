/*
 * Tracks a record's id, its active and deleted flags, and its creation and update times, with
 * value equality and hashing over all five fields.
 */
package app.core

/**
 * Each omitted timestamp calls System.currentTimeMillis() separately at construction, so createdOn
 * and updatedOn can differ by a millisecond. Two records built at different times with the same id
 * and flags are therefore unequal.
 */
class SyncRecord(
    @JvmField var id: Long = 0,
    @JvmField var active: Boolean = false,
    @JvmField var deleted: Boolean = false,
    @JvmField var createdOn: Long = System.currentTimeMillis(),
    @JvmField var updatedOn: Long = System.currentTimeMillis()
) {
    override fun toString(): String {
        return "SyncRecord(id=" + this.id + ", active=" + this.active + ", deleted=" + this.deleted + ", createdOn=" + this.createdOn +
                ", updatedOn=" + this.updatedOn + ')'
    }

    override fun hashCode(): Int {
        var result = this.id.hashCode()
        result = result * 31 + (if (this.active) 1 else 0)
        result = result * 31 + (if (this.deleted) 1 else 0)
        result = result * 31 + this.createdOn.hashCode()
        result = result * 31 + this.updatedOn.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (!(other is SyncRecord)) {
            return false
        }
        if (this.id != other.id) {
            return false
        }
        if (this.active != other.active) {
            return false
        }
        if (this.deleted != other.deleted) {
            return false
        }
        if (this.createdOn != other.createdOn) {
            return false
        }
        return this.updatedOn == other.updatedOn
    }
}

/*
 * Gson-mapped key/value pair where either side may be null. Two entries are equal when both key
 * and value match.
 */
package app.core

import com.google.gson.annotations.SerializedName

class SettingEntry(
    @SerializedName("key") val key: String?,
    @SerializedName("value") val value: String?
) {
    override fun toString(): String {
        return "SettingEntry(key=" + this.key + ", value=" + this.value + ')'
    }

    /**
     * A null side hashes as 0, so an entry whose key and value are both null hashes to 0.
     */
    override fun hashCode(): Int {
        val keyHash = this.key?.hashCode() ?: 0
        return (keyHash * 31) + (this.value?.hashCode() ?: 0)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (!(other is SettingEntry)) {
            return false
        }
        if (this.key != other.key) {
            return false
        }
        if (this.value != other.value) {
            return false
        }
        return true
    }
}

/*
 * Holds one agreement's id, image, header, text and version together with a mutable timestamp, and
 * can be written with Java serialization. Equality and hashing compare every field by value, and a
 * null field adds 0 to the hash.
 */
package app.core

import java.io.Serializable

class Agreement(
    val id: Int?,
    val image: String?,
    val header: String?,
    val text: String?,
    val version: String?,
    var timestamp: Long? = NOT_YET_AGREED
) : Serializable {
    override fun toString(): String {
        return "Agreement(id=" + this.id + ", image=" + this.image + ", header=" + this.header + ", text=" + this.text + ", version=" + this.version + ", timestamp=" + this.timestamp + ")"
    }

    /**
     * The timestamp is a var and is part of this hash. Setting it after the object is stored in a
     * hash-based set, or used as a map key, leaves the entry filed under the old hash.
     */
    override fun hashCode(): Int {
        return ((((((((((if (this.id != null) this.id.hashCode() else 0) * 31) + if (this.image != null) this.image.hashCode() else 0) * 31) + if (this.header != null) this.header.hashCode() else 0) * 31) + if (this.text != null) this.text.hashCode() else 0) * 31) + if (this.version != null) this.version.hashCode() else 0) * 31) + if (this.timestamp != null) this.timestamp!!.hashCode() else 0
    }

    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            if (other is Agreement) {
                if (!(this.id == other.id && this.image == other.image && this.header == other.header && this.text == other.text && this.version == other.version && this.timestamp == other.timestamp)
                ) {
                    return false
                }
            } else {
                return false
            }
        }
        return true
    }

    companion object {
        /**
         * This is the default timestamp for instances built without one, so those start at -1.
         */
        private const val NOT_YET_AGREED: Long = -1
        private val REGEX_VERSION: String = "<!\u2014version:(.*?)-->"
    }
}

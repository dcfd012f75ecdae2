/*
 * Gson-mapped wrapper holding an optional FaceMatchConfig under the comparator key. Equality and
 * hash delegate to that config.
 */
package app.core

import com.google.gson.annotations.SerializedName

class ComparatorConfig {

    @SerializedName("comparator")
    val comparator:FaceMatchConfig ? = null

    override fun toString(): String {
        // The string form is labelled fd instead of with the class name.
        return "fd(comparator=$comparator)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ComparatorConfig

        if (comparator != other.comparator) return false

        return true
    }

    override fun hashCode(): Int {
        return comparator?.hashCode() ?: 0
    }
}

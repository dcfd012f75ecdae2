/*
 * Parses version strings into integer parts and orders them numerically, part by part from the
 * left.
 */
package app.core

import kotlin.math.max

class DataStoreVersion(version:String): Comparable<DataStoreVersion> {

    /**
     * Only the text before the first hyphen is used, so "1.2-beta" yields [1, 2]; a non-numeric
     * part throws NumberFormatException.
     */
    private val components = version.split("\\-".toRegex())[0].split("\\.".toRegex()).map { s -> s.toInt() }.toIntArray()

    override fun compareTo(other: DataStoreVersion): Int {
        return this.compare(other)
    }

    fun compare(other: DataStoreVersion): Int {
        val length = max(this.components.size, other.components.size)

        // A missing part counts as 0, so "1.2" equals "1.2.0".
        for(i in 0 until length){
            val left = if(i < this.components.size) this.components[i] else 0
            val right = if(i < other.components.size) other.components[i] else 0
            if(left != right){
                return if(left < right) -1 else 1
            }
        }

        return 0
    }

}

/*
 * Static helpers that parse two version strings with DataStoreVersion and return their ordering,
 * or whether the first sorts lower.
 */
package app.core

object VersionUtils {
    @JvmStatic
    fun isLessThan(lhs: String, rhs: String): Boolean {
        val left = DataStoreVersion(lhs)
        val right = DataStoreVersion(rhs)

        return left.compare(right) == -1
    }

    @JvmStatic
    fun compareVersions(lhs: String, rhs: String): Int {
        val left = DataStoreVersion(lhs)
        val right = DataStoreVersion(rhs)

        return left.compare(right)
    }
}

/*
 * Describes app version limits read through Gson field names, with defaults for each field. Two
 * instances are equal when all three strings match, and toString lists them.
 */
package app.core

import com.google.gson.annotations.SerializedName

class VersionInfo(
    @SerializedName("latestVersion")
    val latestVersion: String = "1.0",
    @SerializedName("minVersion")
    val minVersion: String = "1.0",
    @SerializedName("minOS")
    val minOS: String = "28"
) {

    override fun toString(): String {
        return "VersionInfo(latestVersion=$latestVersion, minVersion=$minVersion, minOS=$minOS)"
    }

    // Gson may leave fields null despite the non-null declarations
    override fun hashCode(): Int {
        // This combines the same three fields that equals compares using the usual factor of 31,
        // so equal instances hash alike.
        var result = latestVersion?.hashCode() ?: 0
        result = 31 * result + (minVersion?.hashCode() ?: 0)
        result = 31 * result + (minOS?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is VersionInfo && this.latestVersion == other.latestVersion && this.minVersion == other.minVersion && this.minOS == other.minOS
    }

}

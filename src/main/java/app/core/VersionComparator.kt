package app.core

/**
 * Compares notice versions: a notice is accepted when the last accepted version is not older
 * than the given one. A version that is not numeric throws NumberFormatException.
 */
object VersionComparator {
    fun isAccepted(version: String, lastAcceptedVersion: String): Boolean =
        VersionUtils.compareVersions(lastAcceptedVersion, version) >= 0
}

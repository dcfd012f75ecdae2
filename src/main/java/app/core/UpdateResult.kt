package app.core

/**
 * What the update rules ask of the user at start (UpdateConfig.checkUpdate); the splash screen
 * shows the matching dialog.
 */
enum class UpdateResult {
    NO_ACTION,
    RECOMMENDED_UPDATE,
    FORCE_UPDATE,
    UNSUPPORTED_OS_VERSION
}

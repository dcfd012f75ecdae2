/*
 * Update decisions that a server reply can carry in UpdateInfo.action.
 */
package app.core

enum class UpdateAction {
    UNKNOWN,
    APP_UPDATE_RECOMMENDED,
    APP_UPDATE_NEEDED,
    NO_ACTION
}

/*
 * Callable wrapper that opens this app's system settings page through the given
 * PermissionRequester.
 */
package app.core

class OpenSettingsAction(private val permissionRequester: PermissionRequester): () -> Unit {
    override fun invoke() {
        openSettings()
    }

    fun openSettings() {
        PermissionRequester.openAppSettings(permissionRequester)
    }
}

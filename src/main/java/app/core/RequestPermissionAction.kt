/*
 * Callable wrapper that asks the system for the requester's own permission, using request code
 * 10011.
 */
package app.core

class RequestPermissionAction(private val permissionRequester: PermissionRequester): () -> Unit {
    override fun invoke() {
        requestPermission()
    }

    fun requestPermission() {
        PermissionRequester.requestPermission(permissionRequester, permissionRequester.permission)
    }
}

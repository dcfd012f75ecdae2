/*
 * Holds an activity, a listener registry and a permission name, with static helpers that request a
 * runtime permission, check whether one is granted, and open the app's settings page. The helpers
 * take the requester as an argument instead of acting on the instance. onGranted is left for
 * callers to set, and nothing here invokes it.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings

open class PermissionRequester(
    val activity: Activity,
    val listenerRegistry: ListenerRegistry,
    val permission: String,
) {
    companion object {

        fun requestPermission(permissionRequester: PermissionRequester, permission: String) {
            // 10011 is the request code reported back to the activity's permission result callback
            permissionRequester.activity.requestPermissions(arrayOf(permission), 10011)
        }

        /**
         * Takes any Context rather than a requester, so no activity is needed for the check.
         */
        fun isPermissionGranted(context: Context, permission: String): Boolean =
            context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

        fun openAppSettings(permissionRequester: PermissionRequester) {
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            // The package URI selects this app's own details page within system settings.
            intent.data = Uri.fromParts("package", permissionRequester.activity.packageName, null)
            permissionRequester.activity.startActivity(intent)
        }
    }

    var onGranted: (() -> Unit)? = null
}

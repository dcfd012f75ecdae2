package app.core

import android.app.Activity
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Runtime permission calls of the screens: check, request, and tell the user when one was denied.
 */
object PermissionUtil2 {
    fun checkPermission(activity: Activity, permission: String): Int =
        ContextCompat.checkSelfPermission(activity, permission)

    fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) =
        ActivityCompat.requestPermissions(activity, permissions, requestCode)

    fun onPermissionDenied(activity: Activity, permission: String) {
        Toast.makeText(activity, activity.getString(R.string.permission_denied, permission), Toast.LENGTH_LONG).show()
    }
}

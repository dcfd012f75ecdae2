/*
 * An activity base that asks for fine location permission through a lazily built
 * PermissionRequester. It is also that requester's listener registry, so its addListener and
 * removeListener calls show dialogs. requestLocationPermission stores a callback, then either runs
 * it at once or starts a request. When the result arrives, a grant runs the stored callback. A
 * denial with a rationale shows a continue dialog carrying RequestPermissionAction. Any other
 * denial shows a settings dialog carrying OpenSettingsAction.
 */
package aero.sita.android.core.permissions

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import androidx.appcompat.app.AlertDialog
import app.core.BaseActivity
import app.core.ListenerRegistry
import app.core.OpenSettingsAction
import app.core.PermissionRequester
import app.core.RequestPermissionAction

open class LocationPermissionActivity : BaseActivity(), ListenerRegistry {

    /**
     * Built once on first use, with this activity serving as both the activity and the listener
     * registry.
     */
    val permissionRequest by lazy {
        PermissionRequester(
            activity = this,
            listenerRegistry = this,
            permission = Manifest.permission.ACCESS_FINE_LOCATION
        )
    }

    /**
     * Runs [onGranted] at once when location is granted; otherwise asks for it, and
     * onRequestPermissionsResult runs it once the user grants it.
     */
    fun requestLocationPermission(onGranted: () -> Unit) {
        // The callback is stored before the check so that a later permission result can still run
        // it. Each call replaces the one stored before.
        permissionRequest.onGranted = onGranted
        if (PermissionRequester.isPermissionGranted(this, permissionRequest.permission)) {
            onGranted()
        } else {
            PermissionRequester.requestPermission(permissionRequest, permissionRequest.permission)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        permissionRequest?.let { request ->
            // Request code used by PermissionRequester
            if (requestCode == 10011) {
                // Only the first result is read, since a single permission is requested. An empty
                // result array counts as not granted and falls through to the dialog branches.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    request.onGranted?.invoke()
                } else if (request.activity.shouldShowRequestPermissionRationale(request.permission)) {
                    request.listenerRegistry.addListener(RequestPermissionAction(request))
                } else {
                    // No rationale is expected, as after a permanent denial, so the settings
                    // dialog is shown with OpenSettingsAction as its positive action.
                    request.listenerRegistry.removeListener(OpenSettingsAction(request))
                }
            }
        }
    }

    /**
     * Shows a non-cancelable dialog. Continue runs the callback and then closes the dialog; Cancel
     * only closes it.
     */
    override fun addListener(callback: () -> Unit) {

        // Declared lateinit before assignment so the negative-button lambda can refer to the
        // dialog it is part of.
        lateinit var builder: Dialog

        builder = AlertDialog.Builder(this)
            .setCancelable(false)
                .setTitle("")
            .setMessage("Allow Australian ETA App to access this device's location")
            .setPositiveButton("CONTINUE", ConfirmListener { callback() })
                .setNegativeButton("CANCEL", DialogInterface.OnClickListener { _, _ -> builder.cancel() })
            .create()

        builder.show()
    }

    /**
     * The settings variant: SETTINGS runs the callback, while CANCEL uses the shared
     * CANCEL_LISTENER and does nothing else.
     */
    override fun removeListener(callback: () -> Unit) {
        val builder: Dialog = AlertDialog.Builder(this)
            .setCancelable(false)
                .setTitle("Location unavailable")
            .setMessage("The Australian ETA App requires your location information to progress. Please change the location settings.")
            .setPositiveButton("SETTINGS", ConfirmListener { callback() })
            .setNegativeButton("CANCEL", CANCEL_LISTENER)
            .create()
        builder.show()
    }

    private class ConfirmListener(private val callback: () -> Unit) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            // The callback runs before the dialog is cancelled. A null dialog still runs the
            // callback.
            callback.invoke()
            dialog?.cancel()
        }
    }

    /**
     * It holds no state, so one instance is shared by every settings dialog.
     */
    private object CANCEL_LISTENER : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.cancel()
        }
    }
}

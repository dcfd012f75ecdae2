package common

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import app.core.R

/**
 * The request-failed dialog: retry runs the request again; when cancelable, cancel dismisses it
 * and runs onDismiss.
 */
object ErrorDialog {
    fun show(activity: Activity, retry: () -> Unit, isCancelable: Boolean, onDismiss: () -> Unit) {
        AlertDialog.Builder(activity)
            .setCancelable(false)
            .setTitle(R.string.no_connection_title)
            .setMessage(R.string.no_connection_message)
            .setPositiveButton(R.string.no_connection_retry) { _, _ -> retry() }
            .apply { if (isCancelable) setNegativeButton(R.string.action_cancel) { _, _ -> onDismiss() } }
            .show()
    }
}

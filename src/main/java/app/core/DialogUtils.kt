/*
 * Shows non-cancelable alert dialogs on a BaseActivity. showAlert takes string resource ids and
 * resolves them, while showAlertText takes ready text; both pass everything to the private
 * showAlertDialog. showNetworkError and showDeviceNotSupport are presets built on showAlert. Each
 * button cancels the dialog before it runs its callback.
 */
package app.core

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import kotlin.system.exitProcess

object DialogUtils {

    /**
     * Resolves all four string ids against activity before delegating, so negativeId is looked up even
     * when showNegative is false.
     */
    fun showAlert(
        activity: BaseActivity,
        titleId: Int,
        messageId: Int,
        onPositive: () -> Unit = NoOpAction3,
        positiveId: Int = android.R.string.ok,
        showNegative: Boolean = false,
        onNegative: () -> Unit = NoOpAction4,
        negativeId: Int = android.R.string.cancel
    ) {
        // Each getString call throws Resources.NotFoundException for an unknown id, and this
        // happens before any dialog is built.
        showAlertDialog(
            activity,
            activity.getString(titleId),
            activity.getString(messageId),
            onPositive,
            activity.getString(positiveId),
            showNegative,
            onNegative,
            activity.getString(negativeId)
        )
    }

    /**
     * The default button labels are resolved from activity at call time, and only when the caller
     * leaves them out.
     */
    fun showAlertText(
        activity: BaseActivity,
        title: String,
        message: String,
        onPositive: () -> Unit = NoOpAction5,
        positiveText: String = activity.getString(android.R.string.ok),
        showNegative: Boolean = false,
        onNegative: () -> Unit = NoOpAction2,
        negativeText: String = activity.getString(android.R.string.cancel)
    ) {
        showAlertDialog(
            activity,
            title,
            message,
            onPositive,
            positiveText,
            showNegative,
            onNegative,
            negativeText
        )
    }

    /**
     * A fresh dialog is built and shown on each call, and nothing keeps a reference to it.
     */
    private fun showAlertDialog(
        activity: BaseActivity,
        title: String,
        message: String,
        onPositive: () -> Unit,
        positiveText: String,
        showNegative: Boolean,
        onNegative: () -> Unit,
        negativeText: String,
    ) {
        // setCancelable(false) stops the back key and outside taps from dismissing the dialog, so
        // only a button can close it.
        val builder = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(positiveText) { dialog: DialogInterface, _: Int ->
                dialog.cancel()
                // cancel() runs first, so the dialog is already being dismissed when onPositive
                // runs.
                onPositive()
            }

        // With showNegative false, the dialog has a single button, and together with
        // setCancelable(false) that button is the only way out.
        if (showNegative) {
            builder.setNegativeButton(negativeText) { dialog: DialogInterface, _: Int ->
                dialog.cancel()
                onNegative()
            }
        }
        builder.create().show()
    }

    fun showNetworkError(
        activity: BaseActivity,
        onPositive: () -> Unit,
        showNegative: Boolean,
        onNegative: () -> Unit
    ) {
        // If a network is available, the failure is shown as a request error; otherwise it is
        // shown as a missing connection. Both cases label the positive button retry_action, and
        // the negative label falls back to the cancel default.
        if (NetworkUtil.isNetworkAvailable(BaseApplication.requireInstance())){
            showAlert(activity, R.string.dialog_requestErr_title, R.string.dialog_requestErr_message,
                onPositive, R.string.retry_action, showNegative, onNegative)
        } else {
            showAlert(activity, R.string.dialog_network_title, R.string.dialog_network_message,
                onPositive, R.string.retry_action, showNegative, onNegative)
        }
    }

    fun showDeviceNotSupport(activity: BaseActivity){
        // The only button finishes the activity's task and then calls exitProcess(0), so
        // dismissing this dialog ends the process.
        showAlert(activity, R.string.dialog_error_title, R.string.device_not_supported_message,
            { activity.finishAffinity(); activity.finishAffinity(); exitProcess(0) },
            positiveId = R.string.close, showNegative = false,
        )
    }
}

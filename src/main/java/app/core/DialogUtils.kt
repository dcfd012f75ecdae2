package app.core

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import kotlin.system.exitProcess

object DialogUtils {

    /**
     * Resolves all four string ids against x before delegating, so negativeId is looked up even
     * when showNegative is false.
     */
    fun showAlert(
        x: BaseActivity,
        titleId: Int,
        messageId: Int,
        onPositive: () -> Unit = NoOpAction3,
        positiveId: Int = android.R.string.ok,
        showNegative: Boolean = false,
        onNegative: () -> Unit = NoOpAction4,
        negativeId: Int = android.R.string.cancel
    ) {
        showAlertDialog(
            x,
            x.getString(titleId),
            x.getString(messageId),
            onPositive,
            x.getString(positiveId),
            showNegative,
            onNegative,
            x.getString(negativeId)
        )
    }

    fun showAlertText(
        x: BaseActivity,
        title: String,
        message: String,
        onPositive: () -> Unit = NoOpAction5,
        positiveText: String = x.getString(android.R.string.ok),
        showNegative: Boolean = false,
        onNegative: () -> Unit = NoOpAction2,
        negativeText: String = x.getString(android.R.string.cancel)
    ) {
        showAlertDialog(
            x,
            title,
            message,
            onPositive,
            positiveText,
            showNegative,
            onNegative,
            negativeText
        )
    }

    private fun showAlertDialog(
        x: BaseActivity,
        title: String,
        message: String,
        onPositive: () -> Unit,
        positiveText: String,
        showNegative: Boolean,
        onNegative: () -> Unit,
        negativeText: String,
    ) {
        // Not cancelable: back press and outside taps cannot dismiss it, so the dialog only ever
        // closes through one of its buttons.
        val v = AlertDialog.Builder(x)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(positiveText) { dialog: DialogInterface, _: Int ->
                dialog.cancel()
                // The dialog is already cancelled when onPositive runs, so a callback that opens
                // another dialog does not stack on this one.
                onPositive()
            }

        // Without showNegative the dialog has a single button, and onNegative and negativeText are
        // ignored.
        if (showNegative) {
            v.setNegativeButton(negativeText) { dialog: DialogInterface, _: Int ->
                dialog.cancel()
                onNegative()
            }
        }
        v.create().show()
    }

    fun showNetworkError(
        x: BaseActivity,
        onPositive: () -> Unit,
        showNegative: Boolean,
        onNegative: () -> Unit
    ) {
        // If a network is present the failure is reported as a request error, otherwise as a
        // connectivity problem; both offer retry through onPositive.
        if (NetworkUtil.isNetworkAvailable(BaseApplication.requireInstance())){
            showAlert(x, R.string.dialog_requestErr_title, R.string.dialog_requestErr_message,
                onPositive, R.string.retry_action, showNegative, onNegative)
        } else {
            showAlert(x, R.string.dialog_network_title, R.string.dialog_network_message,
                onPositive, R.string.retry_action, showNegative, onNegative)
        }
    }

    fun showDeviceNotSupport(x: BaseActivity){
        // The only button finishes every activity in the task and ends the process with status 0,
        // so the user cannot continue.
        showAlert(x, R.string.dialog_error_title, R.string.device_not_supported_message,
            { x.finishAffinity(); x.finishAffinity(); exitProcess(0) },
            positiveId = R.string.close, showNegative = false,
        )
    }
}

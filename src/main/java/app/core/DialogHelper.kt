/*
 * Builds and shows three kinds of AlertDialog. A requirements dialog switches its texts on an NFC
 * flag, and its positive button ends the activity's task stack. A permissions-denied dialog opens
 * the system app-details screen for this package. A general message dialog can have a custom
 * neutral button. The negative buttons reuse the shared cancel listener objects.
 */
package app.core

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

object DialogHelper {

    fun showDialog(activity: AppCompatActivity) {
        // Always shows the non-NFC text variant.
        buildDialog(activity, false)
    }

    fun buildDialog(activity: AppCompatActivity, nfcActive: Boolean) {
        AlertDialog.Builder(activity)
            .setTitle(if (nfcActive) R.string.app_requirements_check_dialog_title_nfc else R.string.app_requirements_check_dialog_title)
            .setMessage(if (nfcActive) R.string.app_requirements_check_dialog_message_nfc else R.string.app_requirements_check_dialog_message)
            .setNegativeButton(
                if (nfcActive) R.string.secure_point_accept_dialog_cancel else R.string.button_negative,
                CancelButtonListener
            )
            .setPositiveButton(if (nfcActive) R.string.check_dialog_configure_button_nfc else R.string.check_dialog_configure_button)
            {dialogInner, which->
                dialogInner.cancel()
                // finishAffinity closes this activity and every activity below it in the task with
                // the same affinity.
                activity.finishAffinity()
            }
            .create()
            .show()
    }

    fun showAppSettingsDialog(activity: AppCompatActivity){
        AlertDialog.Builder(activity)
            .setTitle(R.string.permissions_denied_dialog_title)
            .setMessage(R.string.permissions_denied_dialog_message)
            .setNegativeButton(
                R.string.secure_point_accept_dialog_cancel,
                CancelButtonListenerAlt
            )
            .setPositiveButton(R.string.permissions_denied_dialog_settings_button){ dialogInner, which->
                dialogInner.cancel()
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                // Builds a package: URI with this app's package name, for example package:app.id,
                // so the settings screen opens on this app.
                intent.data = Uri.parse("package:${DeviceInfo.getPackageName()}")
                activity.startActivity(intent)
            }
            .create()
            .show()
    }

    /**
     * An alert with a title and a message. The positive button reads neutralButtonLabel (OK when
     * empty) and calls okListener; when neutralButtonText is given a neutral button runs
     * neutralButtonOnClickListener, and with hideMessage the dialog closes after it, else it stays.
     */
    fun show(
        context: Context,
        title: String,
        message: String,
        okListener: DialogInterface.OnClickListener? = null,
        neutralButtonLabel: String = "",
        hideMessage: Boolean = true,
        neutralButtonOnClickListener: (() -> Unit)? = null,
        neutralButtonText: String? = null
    ) {
        val builder = AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(neutralButtonLabel.ifEmpty { context.getString(android.R.string.ok) }, okListener)
        // A null listener is passed here because the real handler can only be attached once the
        // button exists.
        neutralButtonText?.let { builder.setNeutralButton(it, null) }
        val dialog = builder.create()
        // Buttons exist only after the dialog is shown. Setting the click listener there replaces
        // the default handler that would always dismiss, so the dialog stays open unless
        // hideMessage is true.
        dialog.setOnShowListener {
            // getButton gives null when no neutral button was added, so the safe call skips wiring
            // in that case.
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL)?.setOnClickListener {
                neutralButtonOnClickListener?.invoke()
                if (hideMessage) dialog.dismiss()
            }
        }
        dialog.show()
    }
}

/*
 * Builds and shows AlertDialogs, one from string resource ids, one from plain strings; each dialog
 * is already on screen when returned.
 */
package app.core

import android.content.Context
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

object DialogUtil
{
    // Any null title, message or button text leaves that part out of the dialog. By default the
    // dialog cannot be dismissed with back or an outside touch.
    fun createDialog(context: Context, @StringRes title: Int?, @StringRes message: Int?,
                     @StringRes positiveText: Int?, @StringRes negativeText: Int? = null,
                     onPositiveClickInvocation: (() -> Unit?)? = null, onNegativeClickInvocation: (() -> Unit?)? = null,
                     cancelable : Boolean = false): AlertDialog
    {
        val dialogBuilder = AlertDialog.Builder(context)
        dialogBuilder.setCancelable(cancelable)

        title?.let {
            dialogBuilder.setTitle(context.getString(title))
        }

        message?.let {
            dialogBuilder.setMessage(context.getString(message))
        }

        positiveText?.let {
            dialogBuilder.setPositiveButton(context.getString(positiveText), CancelDialogInvokeListener(onPositiveClickInvocation))
        }

        negativeText?.let {
            dialogBuilder.setNegativeButton(context.getString(negativeText), DialogOptionalListener(onNegativeClickInvocation))
        }

        val dialog = dialogBuilder.create()
        dialog.show()

        return dialog
    }

    // The positive button is always added. With dismissOnAction false, the positive click runs its
    // callback but leaves the dialog open.
    fun showConfirm(context: Context, title: String? = null, message: String? = null,
                    positiveText: String?, onPositiveClickInvocation: () -> Unit? = {},
                    negativeText: String? = null, onNegativeClickInvocation: () -> Unit? = {},
                    onNeutralClickInvocation: () -> Unit? = {}, dismissOnAction: Boolean = true): AlertDialog
    {
        val dialogBuilder = AlertDialog.Builder(context)
                .setCancelable(false)
                .setPositiveButton(positiveText, DialogCancelListener(onPositiveClickInvocation))

        title?.let { dialogBuilder.setTitle(title) }
        message?.let { dialogBuilder.setMessage(message) }

        negativeText?.let { dialogBuilder.setNegativeButton(negativeText, DialogActionListener(onNegativeClickInvocation)) }

        val dialog = dialogBuilder.create()
        dialog.show()

        if (!dismissOnAction)
            // Must come after show, since AlertDialog buttons exist only once the dialog is shown.
            // A view listener replaces the dialog's own handler, which skips its automatic
            // dismiss.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(ViewClickListener(onPositiveClickInvocation))

        return dialog
    }
}
